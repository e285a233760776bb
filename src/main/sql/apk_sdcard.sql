-- The update database vdata: one row for each app the server offers.
CREATE TABLE IF NOT EXISTS apk_sdcard (
	packagename VARCHAR(100) NOT NULL,
	versionCode INT NOT NULL,
	src VARCHAR(255),
	sdsrc VARCHAR(255),
	subject VARCHAR(20)
) DEFAULT CHARSET=utf8mb4;
