/*
 * Hands out one shared data-access object per interface from a single factory, building each
 * object on the first call to its getter and returning that same object afterwards.
 */
package com.cyvolio.generator.dao.util;

import com.cyvolio.generator.dao.BindDao;
import com.cyvolio.generator.dao.BindTouristDao;
import com.cyvolio.generator.dao.CopartnerDao;
import com.cyvolio.generator.dao.CustomermapDao;
import com.cyvolio.generator.dao.CustomersDao;
import com.cyvolio.generator.dao.IBind;
import com.cyvolio.generator.dao.IBindTouristDao;
import com.cyvolio.generator.dao.ICopartnerDao;
import com.cyvolio.generator.dao.ICustomermap;
import com.cyvolio.generator.dao.ICustomers;

public class DaoFactory {
	/**
	 * Created when the class loads, so getInstance needs no null check and every caller shares the
	 * same cached objects.
	 */
	private static DaoFactory instance = new DaoFactory();
	private ICustomermap customermapDao;
	private IBind bindDao;
	private ICustomers customersDao;
	private ICopartnerDao copartnerDao;
	private IBindTouristDao bindTouristDao;

	/**
	 * Private so the only instance is the one held in the static field.
	 */
	private DaoFactory() {
	}

	public static DaoFactory getInstance() {
		return instance;
	}

	public IBindTouristDao getBindTouristDao() {
		// Null marks a DAO not yet built; it is never reset afterwards, so later calls return the
		// first object.
		if (bindTouristDao == null) {
			bindTouristDao = new BindTouristDao();
		}
		return bindTouristDao;
	}

	public ICustomermap getCustomermapDao() {
		if (customermapDao == null)
			customermapDao = new CustomermapDao();
		return customermapDao;
	}

	public IBind getBindDao() {
		if (bindDao == null)
			bindDao = new BindDao();
		return bindDao;
	}

	public ICustomers getCustomersDao() {
		if (customersDao == null)
			customersDao = new CustomersDao();
		return customersDao;
	}

	public ICopartnerDao getCopartnerDao() {
		if (copartnerDao == null) {
			copartnerDao = new CopartnerDao();
		}
		return copartnerDao;
	}
}
