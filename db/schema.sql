-- The common database (ConnectionManager's gameId "00000"), each game's database, and the service's user.
CREATE DATABASE IF NOT EXISTS xlgamecommon DEFAULT CHARACTER SET utf8;

CREATE TABLE IF NOT EXISTS xlgamecommon.bindTourist (
	SeqId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	TouristUserId VARCHAR(64) NOT NULL,
	UserId VARCHAR(64) NOT NULL,
	GameIds VARCHAR(1024),
	BindTime DATETIME,
	UNIQUE KEY uk_tourist (TouristUserId)
);

CREATE TABLE IF NOT EXISTS xlgamecommon.copartner (
	SeqId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	CopartnerId VARCHAR(32) NOT NULL,
	CopartnerAccount VARCHAR(128) NOT NULL,
	CopartnerUserId VARCHAR(64),
	UNIQUE KEY uk_account (CopartnerId, CopartnerAccount),
	UNIQUE KEY uk_copartner_user (CopartnerUserId)
);

CREATE TABLE IF NOT EXISTS xlgamecommon.bind (
	SeqId BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	UserId VARCHAR(64) NOT NULL,
	CopartnerId VARCHAR(32),
	CopartnerAccount VARCHAR(128),
	CopartnerUserId VARCHAR(64) NOT NULL,
	BindTime DATETIME,
	UNIQUE KEY uk_user (UserId),
	UNIQUE KEY uk_copartner_user (CopartnerUserId)
);

CREATE DATABASE IF NOT EXISTS game00045 DEFAULT CHARACTER SET utf8;
CREATE TABLE IF NOT EXISTS game00045.customermap (
	UserId VARCHAR(64) NOT NULL,
	CustomerId VARCHAR(64) NOT NULL,
	UNIQUE KEY uk_user (UserId),
	UNIQUE KEY uk_customer (CustomerId)
);
CREATE TABLE IF NOT EXISTS game00045.customermap_temp LIKE game00045.customermap;

CREATE DATABASE IF NOT EXISTS game00054 DEFAULT CHARACTER SET utf8;
CREATE TABLE IF NOT EXISTS game00054.customermap LIKE game00045.customermap;
CREATE TABLE IF NOT EXISTS game00054.customermap_temp LIKE game00045.customermap;

CREATE DATABASE IF NOT EXISTS game00128 DEFAULT CHARACTER SET utf8;
CREATE TABLE IF NOT EXISTS game00128.customermap LIKE game00045.customermap;
CREATE TABLE IF NOT EXISTS game00128.customermap_temp LIKE game00045.customermap;

-- the user that server.xml names; it owns the common database and every game database (game%), those added later too
CREATE USER IF NOT EXISTS 'idgen'@'localhost' IDENTIFIED BY 'idgen';
CREATE USER IF NOT EXISTS 'idgen'@'127.0.0.1' IDENTIFIED BY 'idgen';
GRANT ALL PRIVILEGES ON xlgamecommon.* TO 'idgen'@'localhost', 'idgen'@'127.0.0.1';
GRANT ALL PRIVILEGES ON `game%`.* TO 'idgen'@'localhost', 'idgen'@'127.0.0.1';
