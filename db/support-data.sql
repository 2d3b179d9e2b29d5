-- The rows a DRM start needs: the business data source "app" (PostgreSQL database app on this
-- machine; PASSWORD in EncryptorImpl form of "drm"; POOLPROVIDER equal to XTM_PROVIDER; the URL's
-- escapeSyntaxCallMode turns {call ...} into CALL for procedures) and its pool.
INSERT INTO DRM_SYS_DATASOURCETYPE (DSTYPECODE, DSTYPENAME) VALUES ('0', 'SYSTEM');
INSERT INTO DRM_SYS_DATASOURCETYPE (DSTYPECODE, DSTYPENAME) VALUES ('1', 'BUSINESS');
INSERT INTO DRM_SYS_DATASOURCE (DSID, DSNAME, DSTYPE, DSDESCRIBE, DRIVERNAME, DBTYPE, DBURL, USERNAME,
  PASSWORD, SERVERNAME, VALIDSTATUS, POOLPROVIDER)
  VALUES ('app', 'app', '1', 'sample business database', 'org.postgresql.Driver', 'Postgres',
  'jdbc:postgresql://127.0.0.1:5432/app?escapeSyntaxCallMode=callIfNoReturn', 'drm', '*X*?[n^', 'app', '1', 'UDOLINK');
INSERT INTO DRM_SYS_CONNECTIONPOOL (POOLID, POOLNAME, DSID, POOLDESCRIBE, MINIMUM, MAXIMUM, WAITTIME,
  VALIDSTATUS, DBCHARSET, DEFAULTDBSCHEMANAME)
  VALUES ('app', 'app', 'app', 'pool of app', 1, 10, 30, '1', '', 'public');
