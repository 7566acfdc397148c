/*
 * Part of the stand-in backend (see StandInServer): one table's game, played over the game socket
 * (wss://{server}/ws?u=&t=&k=&v=). It keeps the positions, turns, skips and leavers, rolls real
 * random dice, plays the server-driven seats itself, and sends the binary frames the app's
 * GameState decodes (type 4 bits, then the type's fields, most significant bit first; times are
 * ms from creationTime in 24 bits; CK is the app's 11-bit checksum). The rules are the app's:
 * positions 0..56 from each seat's start, a move is legal when pos + dice <= 56, a lone opponent
 * token below 51 off a safe square is killed, a six, a kill or a token home gives another turn,
 * 12 s turns, three skips and the player is out; the game ends when one seat is left in, when
 * only server-driven seats are, when a seat has all four tokens home, or when its time is up.
 * StandInServer drives it under its lock.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.WebSocket;
import okio.ByteString;

final class GameTable {

    static final long COUNTDOWN_MS = 10_000;
    static final long TURN_MS = 12_000;
    static final long ROLL_MS = 1_000;
    static final long MOVE_MS = 1_500;
    static final long KILL_MS = 2_000;

    // Frame types.
    static final int ERROR = 0;
    static final int DICE = 1;
    static final int MOVE = 2;
    static final int TIMEOUT = 3;
    static final int LEFT = 4;
    static final int SYNC_UP = 5;
    static final int RESULTS = 6;

    final int seats;
    final String[] userIds;
    final boolean[] bots;
    final WebSocket[] sockets;
    /** Epoch ms; every time in the frames counts from here. */
    final long creationTime;
    final long gameDuration;
    final double[] prizes;
    private final Random random;

    final int[][] positions;
    final int[] skips;
    final boolean[] left;
    /** Seats in the order they went out. */
    final List<Integer> outOrder = new ArrayList<>();
    int currentTurn;
    /** The die of the current turn, 0 until it is rolled. */
    int dice;
    /** When the current turn began (ms from creationTime). */
    long turnStart = COUNTDOWN_MS;
    private long botActionAt;
    boolean over;
    boolean paid;
    final double[] amounts;
    final int[] ranks;

    GameTable(List<String> userIds, boolean[] bots, long creationTime, long gameDuration, double[] prizes, Random random) {
        this.seats = userIds.size();
        this.userIds = userIds.toArray(new String[0]);
        this.bots = bots;
        this.sockets = new WebSocket[seats];
        this.creationTime = creationTime;
        this.gameDuration = gameDuration;
        this.prizes = prizes;
        this.random = random;
        positions = new int[seats][4];
        skips = new int[seats];
        left = new boolean[seats];
        amounts = new double[seats];
        ranks = new int[seats];
        botActionAt = turnStart + botDelay();
    }

    int seatOf(String userId) {
        for (int i = 0; i < seats; i++) {
            if (userIds[i].equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private long rel(long now) {
        return now - creationTime;
    }

    private long botDelay() {
        return 800 + random.nextInt(1200);
    }

    // ---- time ----

    void tick(long now) {
        if (over) {
            return;
        }
        long t = rel(now);
        if (t >= COUNTDOWN_MS + gameDuration) {
            finish();
            return;
        }
        if (t < turnStart) {
            return;
        }
        if (t >= turnStart + TURN_MS) {
            timeout(t);
        } else if (bots[currentTurn] && t >= botActionAt) {
            botAct(t);
        }
    }

    // ---- commands from a seat's socket (one byte each) ----

    void command(int seat, int b, long now) {
        long t = rel(now);
        int arg = b & 0x0f;
        switch (b & 0xf0) {
            case 0x00:
                if (!over && seat == currentTurn && dice == 0 && t >= turnStart) {
                    roll(t);
                }
                break;
            case 0x10:
                if (!over && seat == currentTurn && dice != 0 && arg < 4 && positions[seat][arg] + dice <= 56) {
                    move(arg, t);
                }
                break;
            case 0x20:
                leave(seat, t);
                break;
            case 0x30:
                send(sockets[seat], syncUp(now));
                break;
            default:
                break;
        }
    }

    // ---- the turns ----

    private void startTurn(int seat, long at) {
        currentTurn = seat;
        dice = 0;
        turnStart = at;
        botActionAt = at + botDelay();
    }

    private int nextSeat(int seat) {
        for (int i = 1; i <= seats; i++) {
            int s = (seat + i) % seats;
            if (!left[s]) {
                return s;
            }
        }
        return seat;
    }

    private boolean canMove(int seat) {
        for (int p : positions[seat]) {
            if (p + dice <= 56) {
                return true;
            }
        }
        return false;
    }

    private void roll(long t) {
        dice = 1 + random.nextInt(6);
        BitWriter w = new BitWriter().put(DICE, 4).put(dice, 3);
        if (canMove(currentTurn)) {
            w.put(checksum(currentTurn), 11).put(false).put(false);
            botActionAt = t + ROLL_MS + random.nextInt(1000);
        } else {
            int next = nextSeat(currentTurn);
            long at = t + ROLL_MS;
            w.put(checksum(next), 11).put(false).put(true).put(next, 2).put(at, 24);
            startTurn(next, at);
        }
        broadcast(w.toBytes());
    }

    private void move(int token, long t) {
        int seat = currentTurn;
        int[] killed = kill(seat, positions[seat][token] + dice);
        positions[seat][token] += dice;
        if (killed != null) {
            positions[killed[0]][killed[1]] = 0;
        }
        boolean home = positions[seat][token] == 56;
        boolean won = true;
        for (int p : positions[seat]) {
            won &= p == 56;
        }
        int next = dice == 6 || killed != null || home ? seat : nextSeat(seat);
        long at = t + MOVE_MS + (killed != null ? KILL_MS : 0);
        broadcast(new BitWriter().put(MOVE, 4).put(token, 2).put(checksum(won ? seat : next), 11).put(won)
                .put(won ? seat : next, 2).put(won ? t : at, 24).toBytes());
        if (won) {
            finish();
        } else {
            startTurn(next, at);
        }
    }

    private void timeout(long t) {
        int seat = currentTurn;
        skips[seat]++;
        if (skips[seat] >= 3) {
            goOut(seat);
        }
        boolean gameOver = ended();
        int next = nextSeat(seat);
        long at = t + 500;
        broadcast(new BitWriter().put(TIMEOUT, 4).put(Math.min(skips[seat], 3), 2)
                .put(checksum(gameOver ? seat : next), 11).put(gameOver).put(next, 2).put(at, 24).toBytes());
        if (gameOver) {
            finish();
        } else {
            startTurn(next, at);
        }
    }

    private void leave(int seat, long t) {
        if (over || left[seat]) {
            return;
        }
        goOut(seat);
        boolean gameOver = ended();
        boolean turnPasses = seat == currentTurn && !gameOver;
        int next = nextSeat(seat);
        long at = t + 500;
        BitWriter w = new BitWriter().put(LEFT, 4).put(seat, 2)
                .put(checksum(turnPasses ? next : currentTurn), 11).put(gameOver).put(turnPasses);
        if (turnPasses) {
            w.put(next, 2).put(at, 24);
        }
        broadcast(w.toBytes());
        if (gameOver) {
            finish();
        } else if (turnPasses) {
            startTurn(next, at);
        }
    }

    private void goOut(int seat) {
        left[seat] = true;
        outOrder.add(seat);
    }

    /** Over when one seat is left in, or no player who is not server-driven. */
    private boolean ended() {
        int in = 0;
        boolean player = false;
        for (int i = 0; i < seats; i++) {
            in += left[i] ? 0 : 1;
            player |= !left[i] && !bots[i];
        }
        return in <= 1 || !player;
    }

    /** A server-driven seat: rolls, then moves a token that kills, else one that gets home, else any. */
    private void botAct(long t) {
        if (dice == 0) {
            roll(t);
            return;
        }
        List<Integer> legal = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (positions[currentTurn][i] + dice <= 56) {
                legal.add(i);
            }
        }
        int choice = legal.get(random.nextInt(legal.size()));
        for (int i : legal) {
            if (positions[currentTurn][i] + dice == 56) {
                choice = i;
            }
        }
        for (int i : legal) {
            if (kill(currentTurn, positions[currentTurn][i] + dice) != null) {
                choice = i;
            }
        }
        move(choice, t);
    }

    // ---- the rules the app applies too ----

    /**
     * {seat, token} of the lone opponent token that the mover's token landing on target kills, as
     * the app's GameState.isKill finds it: every token below 51 of a seat still in is put on the
     * mover's loop (seat starts 13 apart with 4 players, 26 with 2) and counted.
     */
    int[] kill(int mover, int target) {
        if (target >= 51 || StandInServer.isSafe(target)) {
            return null;
        }
        int offset = seats == 2 ? 26 : 13;
        int[][] loop = new int[seats][4];
        Map<Integer, Integer> count = new HashMap<>();
        for (int i = 0; i < seats; i++) {
            for (int j = 0; j < 4; j++) {
                loop[i][j] = -1;
                if (left[i] || positions[i][j] >= 51) {
                    continue;
                }
                loop[i][j] = (positions[i][j] + ((i + seats - mover) % seats) * offset) % 52;
                count.merge(loop[i][j], 1, Integer::sum);
            }
        }
        for (int i = 0; i < seats; i++) {
            if (i == mover || left[i]) {
                continue;
            }
            for (int j = 0; j < 4; j++) {
                if (loop[i][j] == target && count.get(target) == 1) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }

    /** The app's checksum of the positions and the turn (StandInServer.gameChecksum). */
    int checksum(int turn) {
        return StandInServer.gameChecksum(positions, left, turn);
    }

    /** Sum of the positions plus 56 for each token home. */
    int score(int seat) {
        int score = 0;
        for (int p : positions[seat]) {
            score += p == 56 ? 112 : p;
        }
        return score;
    }

    // ---- the end ----

    /**
     * Ranks the seats still in by score (equal scores share a rank and split its prizes), then
     * those out, the last to go out first; sends the results.
     */
    void finish() {
        over = true;
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < seats; i++) {
            if (!left[i]) {
                order.add(i);
            }
        }
        order.sort((a, b) -> Integer.compare(score(b), score(a)));
        for (int i = outOrder.size() - 1; i >= 0; i--) {
            order.add(outOrder.get(i));
        }
        for (int i = 0; i < order.size(); ) {
            int seat = order.get(i);
            int end = i + 1;
            while (!left[seat] && end < order.size() && !left[order.get(end)] && score(order.get(end)) == score(seat)) {
                end++;
            }
            double pot = 0;
            for (int k = i; k < end; k++) {
                pot += k < prizes.length ? prizes[k] : 0;
            }
            for (int k = i; k < end; k++) {
                ranks[order.get(k)] = i;
                amounts[order.get(k)] = left[seat] ? 0 : pot / (end - i);
            }
            i = end;
        }
        broadcast(results());
    }

    byte[] results() {
        BitWriter w = new BitWriter().put(RESULTS, 4);
        for (int i = 0; i < seats; i++) {
            w.put(ranks[i], 2).put(left[i] ? 0 : score(i), 9).put(Math.round(amounts[i]), 20).put(false);
        }
        return w.toBytes();
    }

    byte[] syncUp(long now) {
        BitWriter w = new BitWriter().put(SYNC_UP, 4).put(0, 1).put(currentTurn, 2).put(dice, 3);
        for (int s : skips) {
            w.put(Math.min(s, 3), 2);
        }
        for (boolean l : left) {
            w.put(l);
        }
        for (int[] tokens : positions) {
            for (int p : tokens) {
                w.put(p, 6);
            }
        }
        return w.put(creationTime, 48).put(gameDuration, 24).put(COUNTDOWN_MS, 24).put(turnStart, 24)
                .put(Math.max(0, rel(now)), 24).toBytes();
    }

    static byte[] error(int code) {
        return new BitWriter().put(ERROR, 4).put(code, 4).toBytes();
    }

    void broadcast(byte[] frame) {
        for (WebSocket socket : sockets) {
            send(socket, frame);
        }
    }

    static void send(WebSocket socket, byte[] frame) {
        if (socket != null) {
            socket.send(ByteString.of(frame));
        }
    }
}
