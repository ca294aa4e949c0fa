package com.jaltarix.kjf.model;

/**
 * Account figures. Member/incomenum fills income, sum (the balance) and withdraw;
 * Member/invitenum fills invitesum1 (friends invited) and invitesum2 (their invitees).
 */
public class IncomeEntity {
    /**
     * Amounts are kept as the strings sent. Each call fills only its own fields, and the others
     * stay null.
     */
    private String income;
    private String sum;
    private String withdraw;
    private String invitesum1;
    private String invitesum2;

    public String getIncome() {
        return income;
    }

    public String getSum() {
        return sum;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getInvitesum1() {
        return invitesum1;
    }

    public String getInvitesum2() {
        return invitesum2;
    }
}
