/*
 * Holds feedstocks, their section links and barcodes as three private lists, each empty at
 * construction and passed in and out by reference without copying.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class FeedstockCompositeBean extends AbstractCompositeBean {

	private List<FeedstockBean> feedstocks = new ArrayList<FeedstockBean>();
	private List<FeedstockSectionBean> feedstockSections = new ArrayList<FeedstockSectionBean>();
	/**
	 * Separate from the barcode list in ElementCompositeBean; putting a barcode in one does not
	 * place it in the other.
	 */
	private List<BarcodeBean> barCodes = new ArrayList<BarcodeBean>();

	public List<FeedstockBean> getFeedstocks() {
		return feedstocks;
	}

	public void setFeedstocks(List<FeedstockBean> feedstocks) {
		this.feedstocks = feedstocks;
	}

	public List<FeedstockSectionBean> getFeedstockSections() {
		return feedstockSections;
	}

	public void setFeedstockSections(List<FeedstockSectionBean> feedstockSections) {
		this.feedstockSections = feedstockSections;
	}

	public List<BarcodeBean> getBarCodes() {
		return barCodes;
	}

	/**
	 * Replaces the list outright; a null argument makes getBarCodes return null afterwards.
	 */
	public void setBarCodes(List<BarcodeBean> barCodes) {
		this.barCodes = barCodes;
	}

}
