/*
 * Holds a tier's name, a percentage kept as a string and a visit count, which ProgramAdapter reads
 * to draw tier cards.
 */
package io.ralvobex.wafiicr.wafii.Models;

public class Program {

    String tier = "";
    String percentage = "";
    int visits = 0;

    /**
     * The constructor replaces the empty-string and zero defaults with whatever it is given,
     * including null.
     */
    public Program(String tier, String percentage, int visits) {
        this.tier = tier;
        this.percentage = percentage;
        this.visits = visits;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
