/*
 * Plain holder for the game's order; HttpParameter turns it into the pay page's query, and
 * QuYouSdk returns its game order id and extras in the pay callbacks.
 */
package cn.tellevel.qysdk.bean;

import java.math.BigDecimal;

/**
 * The game's order, as the pay page receives it.
 */
public class OrderBean {
    private String gameOrderId;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    /**
     * An int, so an unset count is sent as "0".
     */
    private int goodsCount;
    /**
     * Sent through toPlainString: for example, 1E+1 becomes "10" and 6.00 stays "6.00"; null sends
     * an empty value.
     */
    private BigDecimal amount;
    /**
     * Returned unchanged to the pay listener on success.
     */
    private String extrasParams;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }
}
