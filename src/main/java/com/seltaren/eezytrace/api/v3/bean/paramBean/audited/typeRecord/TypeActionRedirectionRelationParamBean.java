/*
 * Turns a TypeActionRedirectionRelation into the ids of its type action and of its source and
 * destination type controls. fill runs the inherited fill and then reads the three ids. The
 * inherited update is used as it is, so this class does not apply the ids. newInstance supplies an
 * empty relation.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;

public class TypeActionRedirectionRelationParamBean extends AbstractAuditedUpdateParamBean<TypeActionRedirectionRelation>
{
    private Long typeAction;
    private Long typeControlSrc;
    private Long typeControlDst;

    @Override
    public void fill(TypeActionRedirectionRelation client)
    {
        super.fill(client);

        // None of the three links is null-checked, so fill throws NullPointerException if the
        // entity lacks any of them. Fields read before the failing one are already set.
        typeAction = client.getTypeAction().getId();
        typeControlSrc = client.getTypeControlSrc().getId();
        typeControlDst = client.getTypeControlDst().getId();
    }

    @Override
    protected TypeActionRedirectionRelation newInstance() throws PlatformException
    {
        return new TypeActionRedirectionRelation();
    }

    public Long getTypeAction()
    {
        return typeAction;
    }

    public void setTypeAction(Long typeAction)
    {
        this.typeAction = typeAction;
    }

    public Long getTypeControlSrc()
    {
        return typeControlSrc;
    }

    public void setTypeControlSrc(Long typeControlSrc)
    {
        this.typeControlSrc = typeControlSrc;
    }

    public Long getTypeControlDst()
    {
        return typeControlDst;
    }

    public void setTypeControlDst(Long typeControlDst)
    {
        this.typeControlDst = typeControlDst;
    }
}
