package com.quicksdk.apiadapter.dayouximengzhu;

public final class R {
	private R(){}
}
