/*
 * Holds one page of a query result with the total row count, the page number and the page size,
 * all set once by the constructor and then only read.
 */
package jsontag.bean.pagination;

import java.util.List;

/**
 * 分页查询结果
 */
public class Pagination {
	/**
	 * 当前页数据
	 */
	private List<?> list;
	/**
	 * 总记录数
	 */
	private int total;
	/**
	 * 当前页
	 */
	private Integer currentPage;
	/**
	 * 页大小
	 */
	private int pageSize;

	/**
	 * JsonTagPaginationActionHandler looks this constructor up by reflection with exactly the
	 * types List, int, Integer, int, so changing the parameter list breaks paginated queries.
	 */
	public Pagination(List<?> list, int total, Integer currentPage, int pageSize) {
		this.list = list;
		this.total = total;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	public List<?> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public Integer getCurrentPage() {
		return currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

}
