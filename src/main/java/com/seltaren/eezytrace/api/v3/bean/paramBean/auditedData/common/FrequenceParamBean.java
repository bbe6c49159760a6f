/*
 * Request bean for a Frequence entity, adding short label, code, position, main flag, client code
 * and tag to the component bean's label and description. fill reads these from an entity after the
 * parent fields. update writes them all back after the parent chain has run. newInstance supplies
 * the empty Frequence that the inherited create fills.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;

public class FrequenceParamBean extends AbstractAuditedDataComponentParamBean<Frequence> {
    private String labelShort;
    private String code;
    private Integer position;
    /**
     * main is a primitive boolean, so a bean never given a value carries false and update clears
     * the flag on the entity. position, by contrast, stays nullable.
     */
    private boolean main;
    private String codeClient;
    private String tag;

    @Override
    public void fill(Frequence entity) {
        super.fill(entity);
        labelShort = entity.getLabelShort();
        code = entity.getCode();
        position = entity.getPosition();
        main = entity.isMain();
        codeClient = entity.getCodeClient();
        tag = entity.getTag();
    }

    @Override
    public Frequence update(Frequence entity) throws PlatformException {
        // The parent update sets label, description, accent-free label, the server id when absent
        // and the active flag before these fields are applied.
        entity = super.update(entity);
        entity.setCode(code);
        entity.setLabelShort(labelShort);
        entity.setPosition(position);
        entity.setMain(main);
        entity.setTag(tag);
        entity.setCodeClient(codeClient);
        return entity;
    }

    @Override
    protected Frequence newInstance() throws PlatformException {
        return new Frequence();
    }

    public String getLabelShort() { return labelShort; }
    public void setLabelShort(String labelShort) { this.labelShort = labelShort; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public Integer getPosition() { return position; }
    public void setPosition(Integer position) { this.position = position; }

    public boolean isMain() { return main; }
    public void setMain(boolean main) { this.main = main; }

    public String getCodeClient() { return codeClient; }
    public void setCodeClient(String codeClient) { this.codeClient = codeClient; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
}
