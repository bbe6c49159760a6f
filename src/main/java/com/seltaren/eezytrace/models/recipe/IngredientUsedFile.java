/*
 * Links one IngredientUsed to one stored File in the ingredient_used_file table. Both links are
 * NOT NULL and must be set through setters after the empty constructor. ORMLite uses the
 * ingredient_used_id column to fill IngredientUsed's file collection. Both linked objects are
 * loaded automatically when a row is read.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.File;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = IngredientUsedFile.TABLE_NAME)
public class IngredientUsedFile extends AbstractDataEntity {

	public static final String TABLE_NAME = "ingredient_used_file";

	public static final String INGREDIENT_USED_ID_JOIN_COLUMN = "ingredient_used_id";
	
	private static final String FILE_ID_JOIN_COLUMN = "file_id";

	@DatabaseField(columnName = INGREDIENT_USED_ID_JOIN_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
	private IngredientUsed ingredientUsed;

	@DatabaseField(columnName = FILE_ID_JOIN_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true)
	private File file;

	public IngredientUsedFile() {
	}

	public IngredientUsed getIngredientUsed() {
		return ingredientUsed;
	}

	public void setIngredientUsed(IngredientUsed ingredientUsed) {
		this.ingredientUsed = ingredientUsed;
	}
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
