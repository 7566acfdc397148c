/*
 * Persists app state in one Android SharedPreferences file, one key per value. Numbers, flags and
 * strings pass straight through typed getters and setters. Lists and model objects are stored as
 * Gson JSON text and read back through the TypeToken subclasses in this package. Every getter
 * supplies its own default when its key is absent. Every setter commits with apply(), which
 * updates the in-memory map at once and writes to disk in the background, so a read right after a
 * write in the same process sees the new value. clearSharePref drops all keys, so every getter
 * falls back to its default.
 */
package com.obvemex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obvemex.remote.models.Bank;
import com.obvemex.remote.models.FirstGamePlayer;
import com.obvemex.remote.models.GameHistoryItem;
import com.obvemex.remote.models.LeagueGame;
import com.obvemex.remote.models.NetworkStrength;
import com.obvemex.remote.models.TutorialVideo;
import com.obvemex.remote.models.UserSettings;

import java.lang.reflect.Type;
import java.util.List;

public final class Prefs {
    /**
     * Handle to the file named localSharedPrefs. Every accessor goes through it, and Android hands
     * back the same cached object for that name, so all Prefs instances in the process see the
     * same values.
     */
    private final SharedPreferences prefs;

    public Prefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("localSharedPrefs", 0);
        this.prefs = sharedPreferences;
    }

    public final void clearSharePref() {
        // Removes every key in the file in one edit. Afterwards each getter returns its default:
        // getWelcomeBonus gives 10, getMusic gives true, getBanks gives an empty list and
        // getLanguage gives English.
        this.prefs.edit().clear().apply();
    }

    public final float getMoney() {
        // Balance kept as a float. It reads 0.0 when nothing has been stored or after
        // clearSharePref.
        return this.prefs.getFloat("money", 0.0f);
    }

    public final void setMoney(float value) {
        this.prefs.edit().putFloat("money", value).apply();
    }

    public final float getWinnings() {
        return this.prefs.getFloat("winnings", 0.0f);
    }

    public final void setWinnings(float value) {
        this.prefs.edit().putFloat("winnings", value).apply();
    }

    public final float getBankVerificationCharge() {
        return this.prefs.getFloat("bankVerificationCharge", 0.0f);
    }

    public final void setBankVerificationCharge(float value) {
        this.prefs.edit().putFloat("bankVerificationCharge", value).apply();
    }

    /**
     * Serializes the whole list to JSON under the key bankCodes. That key is separate from the
     * single bankCode key read by getBankCode. Gson writes a null list as the text null.
     */
    public final void setBanks(List<Bank> value) {
        this.prefs.edit().putString("bankCodes", new Gson().toJson(value)).apply();
    }

    /**
     * Reads the bankCodes JSON and rebuilds it with BankListTypeToken, whose generic type tells
     * Gson to create Bank elements in a new list. With nothing stored, the default [] gives an
     * empty list. Stored text null gives null.
     */
    public final List<Bank> getBanks() {
        Gson gson = new Gson();
        String string = this.prefs.getString("bankCodes", "[]");
        // The fallback means Gson always gets a string to parse, never null.
        String json = string != null ? string : "[]";
        Type type = new BankListTypeToken().getType();
        // Text that is not valid JSON for this shape makes Gson throw JsonSyntaxException, and
        // this method does not catch it.
        Object parsed = gson.fromJson(json, type);
        // The cast is unchecked. The element type comes only from the token, so the token and the
        // type written by setBanks must stay in step.
        return (List) parsed;
    }

    public final String getAccountNumber() {
        String string = this.prefs.getString("accountNumber", "");
        return string != null ? string : "";
    }

    public final String getBankCode() {
        String string = this.prefs.getString("bankCode", "");
        return string != null ? string : "";
    }

    public final void setAccountNumber(String value) {
        this.prefs.edit().putString("accountNumber", value).apply();
    }

    public final void setBankCode(String value) {
        this.prefs.edit().putString("bankCode", value).apply();
    }

    public final String getRulesVideo() {
        // This default holds until setRulesVideo stores another value. The same literal is
        // repeated in the null fallback on the next line, so change both together.
        String string = this.prefs.getString("rulesVideo", "WPXYHiP_K4U");
        return string != null ? string : "WPXYHiP_K4U";
    }

    public final void setRulesVideo(String value) {
        this.prefs.edit().putString("rulesVideo", value).apply();
    }

    public final String getInstallReferrer() {
        String string = this.prefs.getString("installReferrer", "");
        return string != null ? string : "";
    }

    public final void setInstallReferrer(String value) {
        this.prefs.edit().putString("installReferrer", value).apply();
    }

    public final String getImage() {
        String string = this.prefs.getString("image", "");
        return string != null ? string : "";
    }

    public final void setImage(String input) {
        this.prefs.edit().putString("image", input).apply();
    }

    public final String getImageBase64() {
        String string = this.prefs.getString("imageBase64", "");
        return string != null ? string : "";
    }

    public final void setImageBase64(String input) {
        this.prefs.edit().putString("imageBase64", input).apply();
    }

    public final String getUpdateUrl() {
        String string = this.prefs.getString("updateUrl", "");
        return string != null ? string : "";
    }

    public final void setUpdateUrl(String value) {
        this.prefs.edit().putString("updateUrl", value).apply();
    }

    /**
     * Reads 0 when no version has been stored. The same holds for getHardUpdateVersion.
     */
    public final int getLatestAppVersion() {
        return this.prefs.getInt("latestAppVersion", 0);
    }

    public final void setLatestAppVersion(int value) {
        this.prefs.edit().putInt("latestAppVersion", value).apply();
    }

    public final int getHardUpdateVersion() {
        return this.prefs.getInt("hardUpdateVersion", 0);
    }

    public final void setHardUpdateVersion(int value) {
        this.prefs.edit().putInt("hardUpdateVersion", value).apply();
    }

    public final String getLoginId() {
        String string = this.prefs.getString("loginId", "");
        return string != null ? string : "";
    }

    public final void setLoginId(String input) {
        this.prefs.edit().putString("loginId", input).apply();
    }

    public final String getName() {
        String string = this.prefs.getString("name", "");
        return string != null ? string : "";
    }

    public final void setName(String input) {
        this.prefs.edit().putString("name", input).apply();
    }

    public final int getWelcomeBonus() {
        // Defaults to 10 until a value is stored. getTutorialBonus defaults to 15, and the
        // referrer and referee bonuses default to 0.
        return this.prefs.getInt("welcomeBonus", 10);
    }

    public final void setWelcomeBonus(int value) {
        this.prefs.edit().putInt("welcomeBonus", value).apply();
    }

    public final int getTutorialBonus() {
        return this.prefs.getInt("tutorialBonus", 15);
    }

    public final void setTutorialBonus(int value) {
        this.prefs.edit().putInt("tutorialBonus", value).apply();
    }

    public final int getReferrerBonus() {
        return this.prefs.getInt("referrerBonus", 0);
    }

    public final void setReferrerBonus(int value) {
        this.prefs.edit().putInt("referrerBonus", value).apply();
    }

    public final int getRefereeBonus() {
        return this.prefs.getInt("refereeBonus", 0);
    }

    public final void setRefereeBonus(int value) {
        this.prefs.edit().putInt("refereeBonus", value).apply();
    }

    public final int getNetworkPingIntervalInSecs() {
        // Defaults to 10 when unset. The seconds unit is carried only by the key name and is not
        // checked here.
        return this.prefs.getInt("networkPingIntervalInSecs", 10);
    }

    public final void setNetworkPingIntervalInSecs(int value) {
        this.prefs.edit().putInt("networkPingIntervalInSecs", value).apply();
    }

    public final boolean getMusic() {
        // Music, sound and vibrate all default to true, so they are on for a fresh store or after
        // clearSharePref.
        return this.prefs.getBoolean("music", true);
    }

    public final void setMusic(boolean value) {
        this.prefs.edit().putBoolean("music", value).apply();
    }

    public final boolean getSound() {
        return this.prefs.getBoolean("sound", true);
    }

    public final void setSound(boolean value) {
        this.prefs.edit().putBoolean("sound", value).apply();
    }

    public final boolean getVibrate() {
        return this.prefs.getBoolean("vibrate", true);
    }

    public final void setVibrate(boolean value) {
        this.prefs.edit().putBoolean("vibrate", value).apply();
    }

    public final int getOnboardStep() {
        // Starts at 0 when no step has been stored.
        return this.prefs.getInt("onboardStep", 0);
    }

    public final void setOnboardStep(int value) {
        this.prefs.edit().putInt("onboardStep", value).apply();
    }

    public final void setUserId(String input) {
        this.prefs.edit().putString("userId", input).apply();
    }

    public final String getUserId() {
        String string = this.prefs.getString("userId", "");
        return string != null ? string : "";
    }

    /**
     * Same JSON round trip as getBanks, but the default is {}. A fresh store therefore yields a
     * UserSettings object whose fields are not filled from JSON, rather than null. A null result
     * comes back only if null was saved, because Gson stores null as the text null.
     */
    public final UserSettings getUserSettings() {
        Gson gson = new Gson();
        String string = this.prefs.getString("userSettings", "{}");
        String json = string != null ? string : "{}";
        Type type = new UserSettingsTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (UserSettings) parsed;
    }

    public final void setUserSettings(UserSettings value) {
        // Replaces the whole stored object. To change one field, read it with getUserSettings,
        // modify it, then write it back. Otherwise fields missing from the passed object are lost.
        this.prefs.edit().putString("userSettings", new Gson().toJson(value)).apply();
    }

    // Always disabled; the stored value is ignored.
    public final boolean getShouldCallRecordDownload() {
        return false;
    }

    public final void setShouldCallRecordDownload(boolean value) {
    }

    public final boolean getEnableRMG() {
        // Defaults to false, so the flag is off until a value is stored.
        return this.prefs.getBoolean("enableRMG", false);
    }

    public final void setEnableRMG(boolean value) {
        this.prefs.edit().putBoolean("enableRMG", value).apply();
    }

    public final long getLastRushHourDialogTimestamp() {
        // Reads 0 when no timestamp has been recorded. The unit is whatever the caller stored.
        return this.prefs.getLong("lastRushHourDialogTimestamp", 0L);
    }

    public final void setLastRushHourDialogTimestamp(long value) {
        this.prefs.edit().putLong("lastRushHourDialogTimestamp", value).apply();
    }

    public final String getLanguage() {
        // Defaults to the string English. The literal is repeated in the fallback, so keep the two
        // equal.
        String string = this.prefs.getString("language", "English");
        return string != null ? string : "English";
    }

    public final void setLanguage(String input) {
        this.prefs.edit().putString("language", input).apply();
    }

    public final String getQueryPhoneNumber() {
        String string = this.prefs.getString("queryPhoneNumber", "");
        return string != null ? string : "";
    }

    public final void setQueryPhoneNumber(String value) {
        this.prefs.edit().putString("queryPhoneNumber", value).apply();
    }

    public final String getSignUpScreen() {
        // Defaults to the string google until setSignUpScreen stores another value.
        String string = this.prefs.getString("signUpScreen", "google");
        return string != null ? string : "google";
    }

    public final void setSignUpScreen(String value) {
        this.prefs.edit().putString("signUpScreen", value).apply();
    }

    public final boolean isFirstWithdraw() {
        // Reads true until setFirstWithdraw(false) is called. A fresh store, or one after
        // clearSharePref, therefore counts as having no withdrawal yet.
        return this.prefs.getBoolean("isFirstWithdraw", true);
    }

    public final void setFirstWithdraw(boolean value) {
        this.prefs.edit().putBoolean("isFirstWithdraw", value).apply();
    }

    public final boolean getEnableReferAndEarn() {
        return this.prefs.getBoolean("enableReferAndEarn", false);
    }

    public final void setEnableReferAndEarn(boolean value) {
        this.prefs.edit().putBoolean("enableReferAndEarn", value).apply();
    }

    public final String getReferralCode() {
        String string = this.prefs.getString("referralCode", "");
        return string != null ? string : "";
    }

    public final void setReferralCode(String value) {
        this.prefs.edit().putString("referralCode", value).apply();
    }

    public final int getReferralRewardPercentage() {
        // Defaults to 8 until a value is stored.
        return this.prefs.getInt("referralRewardPercentage", 8);
    }

    public final void setReferralRewardPercentage(int value) {
        this.prefs.edit().putInt("referralRewardPercentage", value).apply();
    }

    public final int getReferralCodeInputTimeInDays() {
        // Both this and the two withdraw limits below read 0 when unset.
        return this.prefs.getInt("referralCodeInputTimeInDays", 0);
    }

    public final void setReferralCodeInputTimeInDays(int value) {
        this.prefs.edit().putInt("referralCodeInputTimeInDays", value).apply();
    }

    public final boolean isLeagueRuleShown() {
        return this.prefs.getBoolean("isLeagueRuleShown", false);
    }

    public final void setLeagueRuleShown(boolean value) {
        this.prefs.edit().putBoolean("isLeagueRuleShown", value).apply();
    }

    public final boolean isUserAgreed() {
        return this.prefs.getBoolean("isUserAgreed", false);
    }

    public final void setUserAgreed(boolean value) {
        this.prefs.edit().putBoolean("isUserAgreed", value).apply();
    }

    public final int getFirstWithdrawLimit() {
        return this.prefs.getInt("firstWithdrawLimit", 0);
    }

    public final void setFirstWithdrawLimit(int value) {
        this.prefs.edit().putInt("firstWithdrawLimit", value).apply();
    }

    public final int getSecondWithdrawLimit() {
        return this.prefs.getInt("secondWithdrawLimit", 0);
    }

    public final void setSecondWithdrawLimit(int value) {
        this.prefs.edit().putInt("secondWithdrawLimit", value).apply();
    }

    public final boolean getCanAccessPaystack() {
        // Unlike most flags here, this one defaults to true, so access counts as allowed until
        // false is stored.
        return this.prefs.getBoolean("canAccessPaystack", true);
    }

    public final void setCanAccessPaystack(boolean value) {
        this.prefs.edit().putBoolean("canAccessPaystack", value).apply();
    }

    public final long getCanAccessPaystackEpoch() {
        // Reads 0 when no epoch has been stored. It is a separate key from the boolean above, so
        // the two are not written together.
        return this.prefs.getLong("canAccessPaystackEpoch", 0L);
    }

    public final void setCanAccessPaystackEpoch(long value) {
        this.prefs.edit().putLong("canAccessPaystackEpoch", value).apply();
    }

    public final boolean isReferrerSet() {
        return this.prefs.getBoolean("isReferrerSet", false);
    }

    public final void setReferrerSet(boolean value) {
        this.prefs.edit().putBoolean("isReferrerSet", value).apply();
    }

    public final String getFirstGameTableId() {
        String string = this.prefs.getString("firstGameTableId", "");
        return string != null ? string : "";
    }

    /**
     * The first-game table id, start epoch, result flag, player state and event history each live
     * under their own key and commit in their own apply(). A reader can see some of them updated
     * and others not yet.
     */
    public final void setFirstGameTableId(String value) {
        this.prefs.edit().putString("firstGameTableId", value).apply();
    }

    public final long getFirstGameStartEpoch() {
        return this.prefs.getLong("firstGameStartEpoch", 0L);
    }

    public final void setFirstGameStartEpoch(long value) {
        this.prefs.edit().putLong("firstGameStartEpoch", value).apply();
    }

    public final boolean getFirstGameResultPending() {
        // Defaults to false, meaning no first-game result is marked as pending.
        return this.prefs.getBoolean("firstGameResultPending", false);
    }

    public final void setFirstGameResultPending(boolean value) {
        this.prefs.edit().putBoolean("firstGameResultPending", value).apply();
    }

    /**
     * Follows the getUserSettings pattern: a missing key parses {} into a NetworkStrength with
     * unfilled fields instead of returning null.
     */
    public final NetworkStrength getNetworkStrength() {
        Gson gson = new Gson();
        String string = this.prefs.getString("networkStrength", "{}");
        String json = string != null ? string : "{}";
        Type type = new NetworkStrengthTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (NetworkStrength) parsed;
    }

    public final void setNetworkStrength(NetworkStrength value) {
        this.prefs.edit().putString("networkStrength", new Gson().toJson(value)).apply();
    }

    public final void setTutorialVideos(List<TutorialVideo> value) {
        // Stored as a JSON array under tutorialVideos. getTutorialVideos must read it with a token
        // whose element type matches.
        this.prefs.edit().putString("tutorialVideos", new Gson().toJson(value)).apply();
    }

    /**
     * Rebuilds the list with TutorialVideoListTypeToken. The default [] gives an empty list when
     * nothing is stored.
     */
    public final List<TutorialVideo> getTutorialVideos() {
        Gson gson = new Gson();
        String string = this.prefs.getString("tutorialVideos", "[]");
        String json = string != null ? string : "[]";
        Type type = new TutorialVideoListTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (List) parsed;
    }

    public final void setFirstGamePlayerState(List<FirstGamePlayer> value) {
        this.prefs.edit().putString("firstGamePlayerState", new Gson().toJson(value)).apply();
    }

    /**
     * Reads the player list written by setFirstGamePlayerState. With nothing stored it returns an
     * empty list, not null.
     */
    public final List<FirstGamePlayer> getFirstGamePlayerState() {
        Gson gson = new Gson();
        String string = this.prefs.getString("firstGamePlayerState", "[]");
        String json = string != null ? string : "[]";
        Type type = new FirstGamePlayerListTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (List) parsed;
    }

    public final void setFirstGameEventHistory(List<GameHistoryItem> value) {
        this.prefs.edit().putString("firstGameEventHistory", new Gson().toJson(value)).apply();
    }

    /**
     * Reads the history list written by setFirstGameEventHistory. The default [] gives an empty
     * list, and malformed text throws from Gson.
     */
    public final List<GameHistoryItem> getFirstGameEventHistory() {
        Gson gson = new Gson();
        String string = this.prefs.getString("firstGameEventHistory", "[]");
        String json = string != null ? string : "[]";
        Type type = new GameHistoryListTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (List) parsed;
    }

    public final void setCurrLeagueGame(LeagueGame value) {
        this.prefs.edit().putString("currLeagueGame", new Gson().toJson(value)).apply();
    }

    /**
     * Like getUserSettings, a missing key parses {} into a LeagueGame with unfilled fields rather
     * than null.
     */
    public final LeagueGame getCurrLeagueGame() {
        Gson gson = new Gson();
        String string = this.prefs.getString("currLeagueGame", "{}");
        String json = string != null ? string : "{}";
        Type type = new LeagueGameTypeToken().getType();
        Object parsed = gson.fromJson(json, type);
        return (LeagueGame) parsed;
    }

    public final void setCurrTournamentStartTime(long value) {
        this.prefs.edit().putLong("currTournamentStartTime", value).apply();
    }

    public final long getCurrTournamentStartTime() {
        // Reads 0 when no start time has been stored.
        return this.prefs.getLong("currTournamentStartTime", 0L);
    }
}
