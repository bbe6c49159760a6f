/*
 * Copies a frequency's labels, codes, position, main flag and tag between a Frequence entity and
 * this bean. fill and update each call the parent's version first and then handle these fields.
 * update writes every field onto the entity, null included, so a value left unset in the bean
 * clears it there.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class FrequenceBean extends AbstractAuditedDataComponentBean<Frequence> {

	private String labelShort;
	private String code;
	/**
	 * May be null, unlike main, and is passed through update as it is.
	 */
	private Integer position;
	/**
	 * This is a primitive, so a bean that was never filled reads as false rather than null, and
	 * update then sets the entity's main flag to false.
	 */
	private boolean main;
	private String tag;
	private String codeClient;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final Frequence o) throws PlatformException {
		super.fill(o);
		labelShort = o.getLabelShort();
		code = o.getCode();
		position = o.getPosition();
		main = o.isMain();
		codeClient = o.getCodeClient();
		tag = o.getTag();
	}

	@Override
	public Frequence update(final Frequence t) throws PlatformException {
		// The entity returned by the parent is the one these setters change and the one this
		// method returns.
		Frequence r = super.update(t);
		r.setCode(code);
		r.setLabelShort(labelShort);
		r.setPosition(position);
		r.setMain(main);
		r.setTag(tag);
		r.setCodeClient(codeClient);
		return r;
	}

	@Override
	protected Frequence newInstance() throws PlatformException {
		return new Frequence();
	}


	/*------------------ACCESSORS------------------*/

	/**
	* @return the labelShort
	*/
	public String getLabelShort() {
		return labelShort;
	}

	/**
	* @param labelShort the labelShort to set
	*/
	public void setLabelShort(final String labelShort) {
		this.labelShort = labelShort;
	}

	/**
	* @return the code
	*/
	public String getCode() {
		return code;
	}

	/**
	* @param code the code to set
	*/
	public void setCode(final String code) {
		this.code = code;
	}

	/**
	* @return the position
	*/
	public Integer getPosition() {
		return position;
	}

	/**
	* @param position the position to set
	*/
	public void setPosition(final Integer position) {
		this.position = position;
	}

	/**
	* @return the main
	*/
	public boolean isMain() {
		return main;
	}

	/**
	* @param main the main to set
	*/
	public void setMain(final boolean main) {
		this.main = main;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(final String tag) {
		this.tag = tag;
	}

	public String getCodeClient() {
		return codeClient;
	}

	public void setCodeClient(final String codeClient) {
		this.codeClient = codeClient;
	}
}
