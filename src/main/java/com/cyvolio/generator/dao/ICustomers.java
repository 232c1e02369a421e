/*
 * Declares no methods; CustomersDao implements it.
 */
package com.cyvolio.generator.dao;

public interface ICustomers {
}
