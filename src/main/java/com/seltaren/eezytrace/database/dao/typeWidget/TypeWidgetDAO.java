/*
 * Gives access to TypeWidget rows in the type_widget table through BaseAuditedDao, which takes its
 * table, ordering column, label column and entity id from the overrides here. getInstance lazily
 * builds its own object with new, separate from any injected instance.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.widget.TypeWidget;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TypeWidgetDAO extends BaseAuditedDao<TypeWidget> {

    /**
     * Holds the object that getInstance creates on its first call; it stays null until then.
     */
    private static TypeWidgetDAO mDao;

    public static TypeWidgetDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeWidgetDAO();
        }

        return mDao;
    }

    @Inject
    public TypeWidgetDAO() {}

	/*
	*
	* 	TypeWidget DAO Methods
	*
	*/

    @Override
    protected String getTableName() {
        return "type_widget";
    }

    /**
     * Results are ordered by the same label column that serves as the label field.
     */
    @Override
    protected String getOrderByFieldName(){
        return "label";
    }

    @Override
    protected String getLabelFieldName() {return "label";}

    @Override
    protected Long getId(TypeWidget typeWidget) {return typeWidget.getId();}

}
