package com.jaltarix.kjf.model;

/**
 * A row of the income (type "1") and paid-out (type "2") lists of Member/income.
 */
public class IncomeListEntity {
    private String content;
    /**
     * The amount without a sign, because the adapters prepend "+" or "-".
     */
    private String money;
    private String add_time;

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public String getAdd_time() {
        return add_time;
    }
}
