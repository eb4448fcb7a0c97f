/*
 * Mutable holder of a nullable Long id; the no-argument constructor allows creating it before the
 * id is known.
 */
package com.dorravik.wemap_20151103.bean;

/**
 * 用户表的实体 (UserDao), 只有主键
 */
public class User {
    public Long id;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
