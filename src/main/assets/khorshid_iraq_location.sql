-- The places of the offline map, read by DatabaseHandlerIraqCategory and DatabaseHandlerIraqLocations:
-- run once, one statement per line, when the database is made. category.icon names a drawable.
CREATE TABLE IF NOT EXISTS category(id INTEGER PRIMARY KEY, name TEXT, type TEXT, icon TEXT );
CREATE TABLE IF NOT EXISTS location(id INTEGER PRIMARY KEY, name TEXT, distance TEXT, source_id TEXT, image TEXT, category_id INTEGER,latitude TEXT, longitude TEXT );
INSERT OR IGNORE INTO category VALUES (2213, 'عمود', 'pillar', 'loc');
INSERT OR IGNORE INTO category VALUES (2214, 'موکب', 'mokeb', 'loc');
INSERT OR IGNORE INTO category VALUES (2215, 'مسجد', 'mosque', 'masque');
INSERT OR IGNORE INTO category VALUES (2216, 'درمانگاه', 'clinic', 'loc');
INSERT OR IGNORE INTO location VALUES (1, '1', '0', '', '', 2213, '32.0310', '44.3380');
INSERT OR IGNORE INTO location VALUES (2, '100', '5000', '', '', 2213, '32.0690', '44.3120');
INSERT OR IGNORE INTO location VALUES (3, '500', '25000', '', '', 2213, '32.2200', '44.2300');
INSERT OR IGNORE INTO location VALUES (4, '1000', '50000', '', '', 2213, '32.4100', '44.1300');
INSERT OR IGNORE INTO location VALUES (5, '1450', '72500', '', '', 2213, '32.5900', '44.0300');
INSERT OR IGNORE INTO location VALUES (11, 'موکب نمونه یک', '', '', '', 2214, '32.0700', '44.3100');
INSERT OR IGNORE INTO location VALUES (12, 'موکب نمونه دو', '', '', '', 2214, '32.4120', '44.1290');
INSERT OR IGNORE INTO location VALUES (21, 'مسجد نمونه', '', '', '', 2215, '32.6050', '44.0200');
INSERT OR IGNORE INTO location VALUES (31, 'درمانگاه نمونه', '', '', '', 2216, '32.2210', '44.2310');
