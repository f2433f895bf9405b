// Stand-in for Cobblemon's Pokemon, for running the mod without the game.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.UUID;

import net.minecraft.class_5250;

/** One Pokémon: species, level, IVs, ability, moves, shininess, nickname and owner. */
public final class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    /**
     * The level is fixed when the object is built in this stub, unlike Cobblemon's Pokemon, whose
     * level can be changed later.
     */
    private final int level;
    private final IVs ivs = new IVs();
    private final MoveSet moveSet = new MoveSet();
    private Ability ability;
    private boolean shiny;
    private class_5250 nickname;
    private UUID ownerUUID;
    private PokemonEntity entity;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /**
     * Always the species' standard form in this stub, whereas Cobblemon's Pokemon keeps a form of
     * its own that can be changed.
     */
    public FormData getForm() {
        return species.standardForm();
    }

    public int getLevel() {
        return level;
    }

    public IVs getIvs() {
        return ivs;
    }

    public void setIV(Stats stat, int value) {
        ivs.set(stat, value);
    }

    public Ability getAbility() {
        return ability;
    }

    public void updateAbility(Ability ability) {
        this.ability = ability;
    }

    public MoveSet getMoveSet() {
        return moveSet;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public class_5250 getNickname() {
        return nickname;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public PokemonEntity getEntity() {
        return entity;
    }

    public void setEntity(PokemonEntity entity) {
        this.entity = entity;
    }
}
