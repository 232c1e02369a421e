/*
 * Implements ICustomers but declares no members, so it adds no behaviour of its own.
 */
package com.cyvolio.generator.dao;

public class CustomersDao implements ICustomers {
}
