/*
 * Contract for a table that supplies its own CREATE and DROP SQL.
 */
package us.renbenix.resource.lib.db.table;

/**
 * 创建表接口
 */
public interface IPGDbTable {

    String createTableSQL();

    String dropTableSQL();
}
