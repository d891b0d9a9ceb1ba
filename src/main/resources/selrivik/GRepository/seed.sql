-- Seed objects of the repository; loading it again adds nothing and resets the seed passwords.
-- Passwords are Util.encrypt(password): administrator/admin, guest/guest.
INSERT INTO rp_object (id, otype, name, description, type, keyword, password, time0_, time1_, rtime0_) VALUES
   (1,  'RPUSER',     'administrator',      'Administrator',            '',    '', 'C351AF3D24D3AD74', 0, 0, 0),
   (2,  'RPUSER',     'guest',              'Guest',                    '',    '', '543C0EACCA6B9D8F', 0, 0, 0),
   (3,  'RPGROUP',    'Administrators',     'Administrators',           'r',   '', NULL, 0, 0, 0),
   (4,  'RPGROUP',    'Sub_Administrators', 'Sub-administrators',       'r',   '', NULL, 0, 0, 0),
   (5,  'RPGROUP',    'Operators',          'Operators',                'g',   '', NULL, 0, 0, 0),
   (6,  'CATEGORY',   'Reports',            'Report folder',            'f',   '', NULL, 0, 0, 0),
   (7,  'CATEGORY',   'News',               'News channel',             'c',   '', NULL, 0, 0, 0),
   (8,  'FILE',       'sales.csv',          'Regional sales',           'csv', 'sales,region', NULL, 1000, 6000, 1000),
   (9,  'FILE',       'budget.rdb',         'Yearly budget',            'rdb', 'budget',       NULL, 3000, 5000, 3000),
   (10, 'FILE',       'notes.txt',          'Archived notes',           'txt', 'notes',        NULL, 2000, 4000, 2000),
   (11, 'APPLICATION','SpaceCharts',        'Chart applet',             '',    '', NULL, 0, 0, 0),
   (12, 'DATAOBJ',    'Sales',              'Sales cube',               '',    '', NULL, 0, 0, 0),
   (13, 'DATASOURCE', 'ODBC',               'ODBC data source',         '',    '', NULL, 0, 0, 0),
   (14, 'FILETYPE',   'CSV',                'Comma-separated values',   'csv', '', NULL, 0, 0, 0)
ON CONFLICT (id) DO UPDATE SET password = EXCLUDED.password, time1_ = EXCLUDED.time1_;

SELECT setval(pg_get_serial_sequence('rp_object', 'id'), (SELECT max(id) FROM rp_object));

-- administrator is in Administrators, and in Sub_Administrators through the group Operators
INSERT INTO rp_rel (rtype, own_id, obj_id, attr) VALUES
   ('MEMBER',      3, 1, ''),
   ('MEMBER',      5, 1, ''),
   ('SUBGROUP',    4, 5, ''),
   ('CONTENT',     6, 8, 'rp'),
   ('CONTENT',     6, 9, 'r'),
   ('CONTENT',     6, 10, 'p'),
   ('USERACCESS',  7, 2, 'r'),
   ('GROUPACCESS', 6, 3, 'rwp'),
   ('SOURCE',      13, 12, '')
ON CONFLICT DO NOTHING;
