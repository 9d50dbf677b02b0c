/*
 * Declares the operations SmartDataRepository implements. Each takes finished SQL text, with a
 * class that save checks for @Persistable and the finds use to map rows, while page maps rows
 * through the given RowMapper.
 */
package org.calmebex.data.repository.repository;

import java.io.Serializable;
import java.util.List;

import org.calmebex.data.repository.pagination.Page;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * A repository for data access.
 * 
 *
 */
public interface SmartRepository extends Serializable {

	public <T> int save(String query, Class<T> t);

	public void update(String query);

	public <T> T findOne(String query, Class<T> tClass);

	public <T> List<T> findAll(String query, Class<T> tClass);

	public <T> void delete(String query, Class<?> aClass);

	public <T> Page<T> page(String query, SqlParameterSource params, int pageNo, int pageSize,
			RowMapper<T> rowMapper, Class<T> tClass);

}
