-- Sample business schema of the data source "app", described by conf/dataset/emp.xml.
CREATE TABLE EMP (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64), SALARY NUMERIC(10,2), HIRED DATE);
INSERT INTO EMP (ID, NAME, SALARY, HIRED) VALUES (1, 'ALICE', 5000.00, DATE '2020-01-15');
INSERT INTO EMP (ID, NAME, SALARY, HIRED) VALUES (2, 'BOB', 4200.50, DATE '2021-06-01');
INSERT INTO EMP (ID, NAME, SALARY, HIRED) VALUES (3, 'CAROL', 6100.00, DATE '2019-03-20');
-- Probe table of the transaction tests (two-phase commit across the databases app and drm).
CREATE TABLE TX_PROBE (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(64));
-- LOB columns of the LOB jobs: newUDOLinkLob("LOB_DOC.BIN") (bytea) and "LOB_DOC.TXT" (text).
CREATE TABLE LOB_DOC (ID INTEGER NOT NULL PRIMARY KEY, BIN BYTEA, TXT TEXT);
-- Stored procedure of the procedure jobs (pm.newProcedure): IN highest ID, INOUT tag, OUT count and
-- OUT cursor over the rows up to that ID. The JDBC URL needs escapeSyntaxCallMode=callIfNoReturn.
CREATE PROCEDURE EMP_UPTO(P_MAXID IN INTEGER, P_TAG INOUT VARCHAR, P_COUNT OUT INTEGER, P_ROWS OUT REFCURSOR)
AS $$
BEGIN
  SELECT COUNT(*) INTO P_COUNT FROM EMP WHERE ID <= P_MAXID;
  P_TAG := P_TAG || ':' || P_COUNT;
  OPEN P_ROWS FOR SELECT ID, NAME FROM EMP WHERE ID <= P_MAXID ORDER BY ID;
END $$ LANGUAGE plpgsql;
