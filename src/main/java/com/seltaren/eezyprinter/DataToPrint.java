/*
 * Mutable holder describing one print job. It carries the template name and path, the values to
 * put into the template, a checksum, a contents object for the print routines, the paper format
 * and count, the template id and key, a delete flag and the cut mode. Every field is set through
 * the constructor or the setters, with no checks.
 */
package com.seltaren.eezyprinter;

import com.seltaren.eezyprinter.epson.ContentsData;

import java.util.HashMap;
import java.util.Map;

public class DataToPrint {
	private String nameOftemplate;
	private String pathTemplate;
	private Map<String, String> listOfobjectIntemplate;
	private int cheksum;
	private ContentsData mDataContentsToPrint;
	private String paperFormat;
	private int numberOfpaper;
	private Long idTemplate;
	/**
	 * Boxed and initialized to false, so getDelete returns false until it is set.
	 */
	private Boolean isDelete = false;
	private EnumPrintType printType;
	private int templateKey;

	/**
	 * Leaves the strings, maps, ids and print type null and the numbers at 0.
	 */
	public DataToPrint() {

	}

	/**
	 * Stores the given map itself rather than a copy.
	 */
	public DataToPrint(String nameOftemplate, String pathTemplate,
			HashMap<String, String> listOfObject, EnumPrintType _printType) {
		this.nameOftemplate = nameOftemplate;
		this.pathTemplate = pathTemplate;
		this.listOfobjectIntemplate = listOfObject;
		this.printType = _printType;
	}

	public String getNameOftemplate() {
		return nameOftemplate;
	}

	public void setNameOftemplate(String nameOftemplate) {
		this.nameOftemplate = nameOftemplate;
	}

	public String getPathTemplate() {
		return pathTemplate;
	}

	public void setPathTemplate(String pathTemplate) {
		this.pathTemplate = pathTemplate;
	}

	public Map<String, String> getListOfObjectInTemplate() {
		return listOfobjectIntemplate;
	}

	public void setListOfObjectInTemplate(Map<String, String> mapData) {
		this.listOfobjectIntemplate = mapData;
	}

	public int getCheksum() {
		return cheksum;
	}

	public void setCheksum(int cheksum) {
		this.cheksum = cheksum;
	}

	public ContentsData getDataContentsToPrint() {
		return mDataContentsToPrint;
	}

	public void setDataContentsToPrint(ContentsData dataContentsToPrint) {
		this.mDataContentsToPrint = dataContentsToPrint;
	}

	public String getPaperFormat() {
		return paperFormat;
	}

	public void setPaperFormat(String paperFormat) {
		this.paperFormat = paperFormat;
	}

	public int getNumberOfpaper() {
		return numberOfpaper;
	}

	public void setNumberOfpaper(int numberOfpaper) {
		this.numberOfpaper = numberOfpaper;
	}

	public Boolean getDelete() {
		return isDelete;
	}

	public void setDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}

	public Long getIdTemplate() {
		return idTemplate;
	}

	public void setIdTemplate(Long idTemplate) {
		this.idTemplate = idTemplate;
	}
	public EnumPrintType getPrintType() {
		return printType;
	}

	public void setPrintType(EnumPrintType printType) {
		this.printType = printType;
	}

	/**
	 * The field is a primitive int, so this getter returns 0 until the key is set and never
	 * returns null.
	 */
	public Integer getTemplateKey() {
		return templateKey;
	}
	/**
	 * Unboxes the argument into the int field, so it must be called with a non-null value.
	 */
	public void setTemplateKey( Integer TemplateKey) {
		 this.templateKey = TemplateKey;
	}

}
