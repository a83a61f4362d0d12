/*
 * Holds a balance amount with its unit and year. The amount is a primitive double that reads 0.0
 * until set, while year is a boxed Integer that stays null.
 */
package com.selvarel.synergy.core.model.workflow;

public class Balance {
    private double balance;

    private String unit;

    private Integer year;

    public Balance() {
    }

    public double getBalance() {
        return this.balance;
    }

    public String getUnit() {
        return this.unit;
    }

    public Integer getYear() {
        return this.year;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
