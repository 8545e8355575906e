/*
 * Declares three data operations that take no arguments.
 */
package com._3e.mysqldao;

public interface WcjTestDao {

    String getHomeWork();
    
    void addOne();
    
    void doSaveWcjtest();
}
