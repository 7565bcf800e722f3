/*
 * Carries only the product id, copied from PayParams by CKSDKAdapter.onPaySuccess; toString gives
 * e.g. PayResult{productID=p1}.
 */
package com.ck.sdk;

/** A paid purchase, handed to ICKSDKListener.onPayResult. */
public class PayResult {

	private String productID;

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	@Override
	public String toString() {
		return "PayResult{productID=" + productID + "}";
	}
}
