// Stand-in for the Bukkit API (not the real one): only the members this plug-in calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffect;

public class PotionMeta extends ItemMeta {
    private ArrayList<PotionEffect> effects = new ArrayList<>();

    public List<PotionEffect> getCustomEffects() {
        return new ArrayList<>(effects);
    }

    /** Adds the effect; one of the same type is replaced with overwrite, else kept and false returned. */
    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getType() == effect.getType()) {
                if (overwrite) {
                    effects.set(i, effect);
                }
                return overwrite;
            }
        }
        return effects.add(effect);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }
}
