package tech.renmeto.battery.ad;

import java.io.Serializable;

/**
 * An entry of a ranked list: ScoreComparator orders entries by score, highest first.
 */
public class RankedItem implements Serializable {
    public int score;
}
