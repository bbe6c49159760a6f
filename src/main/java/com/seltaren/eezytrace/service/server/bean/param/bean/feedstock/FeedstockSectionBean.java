/*
 * Moves a feedstock-to-section link between its entity and a bean that holds only the two related
 * ids. fill reduces each related object to its id. update runs the inherited step first, then
 * looks both objects up again through their DAO singletons and sets them on the returned entity.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.feedstock;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

public class FeedstockSectionBean extends AbstractAuditedDataBean<FeedstockSection> {

	private Long section;
	private Integer feedstock;

	@Override
	public void fill(FeedstockSection data) throws PlatformException {
		super.fill(data);
		// Both relations must be present here, or getId throws NullPointerException.
		setSection(data.getSection().getId());
		setFeedstock(data.getFeedstock().getId());
	};

	@Override
	public FeedstockSection update(FeedstockSection data) throws PlatformException {
		FeedstockSection entity = super.update(data);
		entity.setSection(SectionDAO.getInstance().findById(section));
		// The feedstock is resolved with loadByIdOnServer, while fill stored getId(), so the two
		// id kinds must agree for a round trip to find the same feedstock.
		entity.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(feedstock));
		return entity;
	}

	@Override
	protected FeedstockSection newInstance() throws PlatformException {
		return new FeedstockSection();
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Integer getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(Integer feedstock) {
		this.feedstock = feedstock;
	}
}
