/*
 * Links one IngredientUsed to one Element in the ingredient_used_element table, with a type
 * string. All three columns are NOT NULL, so each must be set through its setter before the row is
 * created. Its ingredient_used_id column lets IngredientUsed load these rows as its element
 * collection.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.element.Element;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = IngredientUsedElement.TABLE_NAME)
public class IngredientUsedElement extends AbstractDataEntity {

	public static final String TABLE_NAME = "ingredient_used_element";

	public static final String INGREDIENT_USED_ID_JOIN_COLUMN = "ingredient_used_id";
	public static final String ELEMENT_ID_JOIN_COLUMN = "element_id";

	private static final String TYPE_COLUMN = "type";
	
	@DatabaseField(columnName = INGREDIENT_USED_ID_JOIN_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
	private IngredientUsed ingredientUsed;

	@DatabaseField(columnName = ELEMENT_ID_JOIN_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
	private Element element;
	
	/**
	 * Free text, with no check against a fixed set of values.
	 */
	@DatabaseField(columnName = TYPE_COLUMN, dataType = DataType.STRING, canBeNull = false)
	private String type;

	public IngredientUsedElement() {
	}

	public IngredientUsed getIngredientUsed() {
		return ingredientUsed;
	}

	public void setIngredientUsed(IngredientUsed ingredientUsed) {
		this.ingredientUsed = ingredientUsed;
	}
	
	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
