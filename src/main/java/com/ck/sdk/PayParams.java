/*
 * A plain Serializable holder. RequestParamUtil sends its productId, productName, price and
 * buyNum, and CKSDKAdapter.onPaySuccess keeps only the productId.
 */
package com.ck.sdk;

import java.io.Serializable;

/**
 * One purchase: the product, its price in fen, and the order id once the backend gave one.
 */
public class PayParams implements Serializable {

	/**
	 * Fixed explicitly, so the serialized form's id does not change when the class is recompiled
	 * with edits.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * Integer fen: 3000 is 30.00 yuan, as CommonUtil.intTo2Point formats it.
	 */
	private int price;
	private int buyNum;
	/**
	 * Neither discount nor orderID is part of the order request that RequestParamUtil builds.
	 */
	private float discount;
	private String orderID;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
