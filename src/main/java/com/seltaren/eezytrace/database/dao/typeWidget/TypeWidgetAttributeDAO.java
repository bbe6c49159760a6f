/*
 * Gives access to TypeWidgetAttribute rows in the type_widget_attribute table through
 * BaseAuditedDao, which takes its table, ordering column, label column and entity id from the
 * overrides here. Injection uses the public constructor, while getInstance lazily builds its own
 * object with new, so the two routes yield different instances.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TypeWidgetAttributeDAO extends BaseAuditedDao<TypeWidgetAttribute> {

    /**
     * Holds the object that getInstance creates on its first call; it stays null until then.
     */
    private static TypeWidgetAttributeDAO mDao;

    public static TypeWidgetAttributeDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeWidgetAttributeDAO();
        }

        return mDao;
    }

    @Inject
    public TypeWidgetAttributeDAO() {}

	/*
	*
	* 	TypeWidgetAttribute DAO Methods
	*
	*/

    @Override
    protected String getTableName() {
        return "type_widget_attribute";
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
    protected Long getId(TypeWidgetAttribute typeWidgetAttribute) {return typeWidgetAttribute.getId();}
}
