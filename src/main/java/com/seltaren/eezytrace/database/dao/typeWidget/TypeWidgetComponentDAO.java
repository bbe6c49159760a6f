/*
 * Gives access to TypeWidgetComponent rows in the type_widget_component table through
 * BaseAuditedDao, which takes its table, ordering column, label column and entity id from the
 * overrides here. Injection uses the public constructor, while getInstance lazily builds its own
 * object with new, so the two routes yield different instances.
 */
package com.seltaren.eezytrace.database.dao.typeWidget;

import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TypeWidgetComponentDAO extends BaseAuditedDao<TypeWidgetComponent> {

    /**
     * Holds the object that getInstance creates on its first call; it stays null until then.
     */
    private static TypeWidgetComponentDAO mDao;

    public static TypeWidgetComponentDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeWidgetComponentDAO();
        }

        return mDao;
    }

    @Inject
    public TypeWidgetComponentDAO() {}

	/*
	*
	* 	TypeWidgetComponent DAO Methods
	*
	*/

    @Override
    protected String getTableName() {
        return "type_widget_component";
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
    protected Long getId(TypeWidgetComponent typeWidgetComponent) {return typeWidgetComponent.getId();}

}
