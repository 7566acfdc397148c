/*
 * Pairs a game screen with its presenter in a dice board game. View holds display commands such as
 * dice value, turn and time-bank timers, score, result and kill animation. Presenter holds the
 * actions the screen triggers, such as rolling, drawing the board, starting and leaving.
 */
package com.obvemex.ui.league

interface Contract {
    interface View {
        fun init(prizePool: Int, showCountdown: Boolean);
        fun showExtraTurn();
        fun showTimeBank(show: Boolean);
        fun setTimeBank(progress: Int);
        fun showTurnTimer(progress: Int);
        fun hideTurnTimer();
        fun showDiceValue(value: Int, color: Int);
        fun enableRollDice(enable: Boolean, index: Int);
        fun showMovesLeft(movesLeft: Int);
        fun showScore(score: Int);
        fun vibrate();
        fun startDiceRollAnim();
        fun showLoader();
        fun hideLoader();
        fun showResult(rank: Int, prize: Int);
        fun showHomeAnim();
        fun hideGame();
        fun exitGame();
        fun startKillAnim(startX: Int, startY: Int, checkIndex: Int);
    }
    interface Presenter {
        fun rollDice();
        fun drawBoard();
        fun leaveGame();
        fun init();
        fun start();
        fun isGameStarted(): Boolean;
        fun setGameStarted(gameStarted: Boolean);
    }
}
