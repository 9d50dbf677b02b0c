package org.calmebex.data.repository.pagination;

import java.util.ArrayList;
import java.util.List;

/**A page of results, filled by the PaginationHelper.
 *
 * @param <E>
 */
public class Page<E> {

	private int pageNumber;

	private int pagesAvailable;

	private boolean hasNext;

	private boolean hasPrevious;

	private final List<E> pageItems = new ArrayList<E>();

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPagesAvailable() {
		return pagesAvailable;
	}

	public void setPagesAvailable(int pagesAvailable) {
		this.pagesAvailable = pagesAvailable;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public boolean isHasPrevious() {
		return hasPrevious;
	}

	public void setHasPrevious(boolean hasPrevious) {
		this.hasPrevious = hasPrevious;
	}

	/**
	 * @return the items of this page, a list that the PaginationHelper fills.
	 */
	public List<E> getPageItems() {
		return pageItems;
	}
}
