/*
 * Holds a division number and three strings (match, power ball, bonus), all set once by the
 * constructor and exposed only through getters. The constructor takes the division first, which is
 * not the order in which the fields are declared.
 */
package com.priribex.gini_apps.serverapi;

public class WinningOddsDivision {
    private String mMatch;
    private String mPowerBall;
    private String mBonus;
    // NOTE: how is this differrnt then 'power_ball'?
    private long mDivision;
    
    public WinningOddsDivision(long division, String match, String powerBall, String bonus) {
        mMatch = match;
        mPowerBall = powerBall;
        mBonus = bonus;
        mDivision = division;
    }
    
    public long getDivision() {
       return mDivision;
    }
    
    public String getMatch() {
        return mMatch;
    }
    
    public String getPowerBall() {
        return mPowerBall;
    }
    
    public String getBonus() {
        return mBonus;
    }
}
