package com.iflytek.askrobot.model;

/**
 * One campus-card transaction: date, place and amount as the server writes them.
 */
public class BalanceEntity {

    private String date;

    private String place;

    private String money;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
