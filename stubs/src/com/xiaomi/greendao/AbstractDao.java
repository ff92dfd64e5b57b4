/*
 * Stand-in for greenDAO's AbstractDao as the ad SDK ships it (com.xiaomi.greendao): an empty
 * type, since the query cache only holds a reference to its DAO.
 */
package com.xiaomi.greendao;

public abstract class AbstractDao<T, K> {
}
