// Stand-in for Minecraft's ServerScoreboard (intermediary class_2995), for running the mod without the game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Teams by name, and the team of each entry. */
public final class class_2995 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamsByEntry = new HashMap<>();

    public class_268 method_1153(String name) {
        return teams.get(name);
    }

    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    public class_268 method_1164(String entry) {
        return teamsByEntry.get(entry);
    }

    /** Puts the entry in the team, taking it out of its old team. */
    public boolean method_1172(String entry, class_268 team) {
        class_268 old = teamsByEntry.get(entry);
        if (old != null) {
            method_1157(entry, old);
        }
        teamsByEntry.put(entry, team);
        return team.members().add(entry);
    }

    public void method_1157(String entry, class_268 team) {
        if (teamsByEntry.get(entry) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.method_1197() + "'.");
        }
        teamsByEntry.remove(entry);
        team.members().remove(entry);
    }
}
