// Stand-in for Cobblemon's MoveSet, for running the mod without the game.
package com.cobblemon.mod.common.api.moves;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

/** Four move slots. */
public final class MoveSet implements Iterable<Move> {
    private final Move[] moves = new Move[4];

    /** Puts the move in the first empty slot; does nothing when all four are full. */
    public void add(Move move) {
        for (int i = 0; i < moves.length; i++) {
            if (moves[i] == null) {
                moves[i] = move;
                return;
            }
        }
    }

    @Override
    public Iterator<Move> iterator() {
        return Arrays.stream(moves).filter(Objects::nonNull).iterator();
    }
}
