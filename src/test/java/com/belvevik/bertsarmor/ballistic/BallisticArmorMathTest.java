/*
 * Checks calculateBallisticArmorHit on three cases with numbers worked by hand: armor that
 * survives, armor that breaks, and no armor class at all.
 */
package com.belvevik.bertsarmor.ballistic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BallisticArmorMathTest {

    @Test
    void armorThatSurvivesLosesTheWearAndLeaksOnlyTheLeakThrough() {
        // Class 2 at full integrity, 25% pen and 6 damage: (25/50)^2 x 6 x 0.85 armor damage.
        BallisticArmorMath.BallisticArmorHit hit = BallisticArmorMath.calculateBallisticArmorHit(6.0, 25.0, 2, 20.0, 20.0);
        // Class 2 gives (25/50)² = 0.25, and 0.25 × 6 × 0.85 = 1.275.
        assertEquals(1.275, hit.armorDamage(), 1e-9);
        // 20 − 1.275 = 18.725.
        assertEquals(18.725, hit.newArmorIntegrity(), 1e-9);
        assertEquals(6.0 * (0.03 + 0.045 * Math.pow(0.5, 1.1)), hit.playerDamage(), 1e-9);
    }

    @Test
    void armorThatBreaksPassesTheShareOfTheBulletPastItsLastPoints() {
        // One integrity point cannot stop the full armorDamage. The damage share beyond that point
        // passes through, scaled by the last argument 1.5.
        BallisticArmorMath.BallisticArmorHit hit = BallisticArmorMath.calculateBallisticArmorHit(10.0, 100.0, 1, 1.0, 20.0, 1.0, 1.5);
        assertEquals(0.0, hit.newArmorIntegrity());
        assertEquals(10.0 * (hit.armorDamage() - 1.0) / hit.armorDamage() * 1.5, hit.playerDamage(), 1e-9);
    }

    @Test
    void withoutArmorTheWholeScaledBulletGoesThrough() {
        // Class 0 leaves integrity at 12, and all 8 damage passes scaled by 1.5, giving 12.
        BallisticArmorMath.BallisticArmorHit hit = BallisticArmorMath.calculateBallisticArmorHit(8.0, 50.0, 0, 12.0, 20.0, 1.0, 1.5);
        assertEquals(12.0, hit.newArmorIntegrity());
        assertEquals(12.0, hit.playerDamage());
        assertEquals(0.0, hit.armorDamage());
    }
}
