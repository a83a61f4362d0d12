/*
 * Pairs a numeric duration with a text form in daysHours. The two are set separately, and nothing
 * here keeps them in agreement or derives one from the other.
 */
package com.selvarel.synergy.core.model.workflow;

public class Duration {
    public Duration() {
    }

    private String daysHours;

    public String getDaysHours() {
        return this.daysHours;
    }

    public double getDuration() {
        return this.duration;
    }

    private double duration;

    public void setDaysHours(String daysHours) {
        this.daysHours = daysHours;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
