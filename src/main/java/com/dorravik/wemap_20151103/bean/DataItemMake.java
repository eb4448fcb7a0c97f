/*
 * Read-only reply holder with the status r and amount_income, both kept as strings.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 个人中心的收入金额 (35/s1)
 */
public class DataItemMake {
    private String r;
    private String amount_income;

    public String getR() {
        return r;
    }

    public String getAmount_income() {
        return amount_income;
    }
}
