/*
 * Serializable reply with a success flag, a reason, a lastEvaluatedKey string and a list of
 * HistoryItem entries.
 */
package com.obvemex.remote.models;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TransactionHistory implements Serializable {

    private boolean status;

    private String lastEvaluatedKey;

    private String reason;

    private List<HistoryItem> transactionHistory;

    /**
     * Defaults are set here rather than where the fields are declared. The list becomes Kotlin's
     * read-only empty list, so replace it through setTransactionHistory rather than adding to it.
     * Both strings start empty, so no field of a fresh instance is null until a setter stores
     * null.
     */
    public TransactionHistory() {
        List emptyList = CollectionsKt.emptyList();
        this.transactionHistory = emptyList;
        String empty = "";
        this.lastEvaluatedKey = empty;
        this.reason = empty;
    }

    public final String getLastEvaluatedKey() {
        return this.lastEvaluatedKey;
    }

    public final String getReason() {
        return this.reason;
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final List<HistoryItem> getTransactionHistory() {
        return this.transactionHistory;
    }

    public final void setLastEvaluatedKey(String lastEvaluatedKey) {
        this.lastEvaluatedKey = lastEvaluatedKey;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setStatus(boolean status) {
        this.status = status;
    }

    public final void setTransactionHistory(List<HistoryItem> transactionHistory) {
        this.transactionHistory = transactionHistory;
    }
}
