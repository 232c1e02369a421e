package com.cyvolio.generator.dao.util;

import com.cyvolio.generator.dao.BindTouristDao;
import com.cyvolio.generator.dao.CustomermapDao;
import com.cyvolio.generator.dao.IBindTouristDao;
import com.cyvolio.generator.dao.ICustomermap;

public class DaoFactory {
	private static DaoFactory instance = new DaoFactory();

	private ICustomermap customermapDao;

	private IBindTouristDao bindTouristDao;

	private DaoFactory() {

	}

	public static DaoFactory getInstance() {
		return instance;
	}

	public IBindTouristDao getBindTouristDao() {
		if (bindTouristDao == null) {
			bindTouristDao = new BindTouristDao();
		}
		return bindTouristDao;
	}

	public ICustomermap getCustomermapDao() {
		if (customermapDao == null) {
			customermapDao = new CustomermapDao();
		}
		return customermapDao;
	}

}
