-- Sample trail database (Old Forge, NY area). The build turns this into assets/snow_trails.db.
-- Trails: one row per point, ordered by cartodb_id, oid; each trail starts and ends exactly on an intersection.
CREATE TABLE INTERSECTION (cartodb_id INTEGER PRIMARY KEY, NAME TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE TRAIL (cartodb_id INTEGER, NAME TEXT, trail_name TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE trail_to_int (trail_id INTEGER, int_id INTEGER);
CREATE TABLE TRAIL_MARKER (CLUB TEXT, MARKER TEXT, PHONE TEXT, LATITUDE REAL, LONGITUDE REAL, NAME TEXT);
CREATE TABLE BUSINESS_TYPE (ID INTEGER PRIMARY KEY, NAME TEXT, identifier TEXT);
CREATE TABLE BUSINESS (NAME TEXT, PHONE TEXT, TYPE INTEGER, LATITUDE REAL, LONGITUDE REAL, description TEXT, url TEXT,
  listing TEXT, explisting TEXT DEFAULT '', deluxe TEXT DEFAULT 'N', comments TEXT DEFAULT '', facebook TEXT DEFAULT '', website TEXT DEFAULT '');
CREATE TABLE TOWN (NAME TEXT, POPULATION INTEGER, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE PARKING (NAME TEXT, DESCRIPTION TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE BORDER (NAME TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE WATER (NAME TEXT, MILES REAL, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE covered_bridge (club TEXT, DESCRIPTION TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE covered_bridge_challenge (description TEXT, LATITUDE REAL, LONGITUDE REAL);
CREATE TABLE clubevents (eventname TEXT, club TEXT, eventdate TEXT, comment TEXT, location TEXT, time TEXT, latitude REAL, longitude REAL);

INSERT INTO INTERSECTION VALUES
(1, 'Old Forge Junction', 43.71, -74.97),
(2, 'Thendara Junction', 43.695, -75.015),
(3, 'Moose River Junction', 43.655, -74.995),
(4, 'Fulton Chain Junction', 43.742, -74.925),
(5, 'Nicks Lake Junction', 43.68, -74.935),
(6, 'Big Moose Junction', 43.795, -74.895);

-- Trail lengths in miles (the edge costs of assets/trail_graph.json): 1=2.54, 2=2.95, 3=3.53, 4=2.71, 5=3.18, 6=4.33, 7=3.97
INSERT INTO TRAIL VALUES
(1, 'C4 Old Forge - Thendara', 'C4', 43.71, -74.97),
(1, 'C4 Old Forge - Thendara', 'C4', 43.709, -74.979),
(1, 'C4 Old Forge - Thendara', 'C4', 43.7076, -74.9876),
(1, 'C4 Old Forge - Thendara', 'C4', 43.7055, -74.9955),
(1, 'C4 Old Forge - Thendara', 'C4', 43.7026, -75.0026),
(1, 'C4 Old Forge - Thendara', 'C4', 43.699, -75.009),
(1, 'C4 Old Forge - Thendara', 'C4', 43.695, -75.015),
(2, 'S12 Thendara - Moose River', 'S12', 43.695, -75.015),
(2, 'S12 Thendara - Moose River', 'S12', 43.6846, -75.0086),
(2, 'S12 Thendara - Moose River', 'S12', 43.6752, -75.0032),
(2, 'S12 Thendara - Moose River', 'S12', 43.6672, -74.9992),
(2, 'S12 Thendara - Moose River', 'S12', 43.6606, -74.9966),
(2, 'S12 Thendara - Moose River', 'S12', 43.655, -74.995),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.655, -74.995),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6595, -74.9888),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6637, -74.9825),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6676, -74.9757),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.671, -74.9685),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6739, -74.9607),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6762, -74.9525),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.6782, -74.9438),
(3, 'S14 Moose River - Nicks Lake', 'S14', 43.68, -74.935),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.68, -74.935),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.6845, -74.9405),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.6896, -74.9466),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.6956, -74.9536),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.7025, -74.9615),
(4, 'C4A Nicks Lake - Old Forge', 'C4A', 43.71, -74.97),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.71, -74.97),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.7163, -74.9635),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.7224, -74.9567),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.728, -74.9495),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.7331, -74.9417),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.7377, -74.9335),
(5, 'C5 Old Forge - Fulton Chain', 'C5', 43.742, -74.925),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.742, -74.925),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.7328, -74.9248),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.7239, -74.9249),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.7153, -74.9253),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.7073, -74.9263),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.6998, -74.9278),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.6929, -74.9299),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.6863, -74.9323),
(6, 'S16 Fulton Chain - Nicks Lake', 'S16', 43.68, -74.935),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.742, -74.925),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7507, -74.9218),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7591, -74.9184),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7672, -74.9146),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7747, -74.9103),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7818, -74.9055),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.7885, -74.9004),
(7, 'C5 Fulton Chain - Big Moose', 'C5', 43.795, -74.895);
INSERT INTO trail_to_int VALUES (1, 1), (1, 2), (2, 2), (2, 3), (3, 3), (3, 5), (4, 5), (4, 1), (5, 1), (5, 4), (6, 4), (6, 5), (7, 4), (7, 6);

INSERT INTO TRAIL_MARKER VALUES
('Old Forge Snowmobile Club', 'C4', '315-369-2201', 43.7077, -74.9874, 'C4 at Thendara Road'),
('Old Forge Snowmobile Club', 'C5', '315-369-2201', 43.7225, -74.9565, 'C5 at Fulton Chain Road'),
('Town of Webb Trail Crew', '12', '315-369-2202', 43.6753, -75.003, 'Trail 12 at Moose River'),
('Town of Webb Trail Crew', 'S', '315-369-2202', 43.6677, -74.9755, 'S14 secondary trail');

INSERT INTO BUSINESS_TYPE VALUES (1, 'Dining', 'F1'), (2, 'Gas', 'G'), (3, 'Lodging', 'L'), (4, 'Dining-Gas', 'F1,G'),
(5, 'Clubhouse', ''), (6, 'Other', 'R');

INSERT INTO BUSINESS (NAME, PHONE, TYPE, LATITUDE, LONGITUDE, description, url, listing) VALUES
('Forge Diner', '315-369-2101', 1, 43.7085, -74.971, 'Breakfast, lunch and dinner right on C4. Sled parking out back.', 'http://forgediner.example', 'deluxe'),
('Thendara Fuel Stop', '315-369-2102', 2, 43.696, -75.0135, 'Non-ethanol fuel and oil, open 7am to 9pm.', '', 'basic'),
('Moose River Lodge', '315-369-2103', 3, 43.6565, -74.994, 'Twelve trailside rooms and a heated garage.', 'http://mooseriverlodge.example', 'deluxe'),
('Fulton Chain Grill & Gas', '315-369-2104', 4, 43.741, -74.9262, 'Burgers, pizza and fuel at the C5 junction.', '', 'basic'),
('Old Forge Snowmobile Clubhouse', '315-369-2105', 5, 43.712, -74.966, 'Warm-up room, trail passes and maps.', '', 'basic'),
('Adirondack Sled Repair', '315-369-2106', 6, 43.704, -74.975, 'Service and parts for all makes.', '', 'basic');

INSERT INTO TOWN VALUES ('Old Forge', 756, 43.7101, -74.9726);
INSERT INTO PARKING VALUES ('Old Forge Trailhead', 'Plowed lot with room for 40 trailers, next to C4.', 43.7065, -74.977);
INSERT INTO BORDER VALUES ('Herkimer / Hamilton County Line', 43.765, -74.916);
INSERT INTO WATER VALUES ('Moose River', 3.1, 43.692, -75.006), ('Moose River', 3.1, 43.688, -74.996),
('Moose River', 3.1, 43.685, -74.987), ('Moose River', 3.1, 43.6825, -74.978), ('Moose River', 3.1, 43.68, -74.969);
INSERT INTO covered_bridge VALUES ('Old Forge Snowmobile Club', 'Moose River Covered Bridge', 43.67, -74.971);
INSERT INTO covered_bridge_challenge VALUES ('Covered Bridge Challenge', 43.673, -74.976),
('Covered Bridge Challenge', 43.67, -74.971), ('Covered Bridge Challenge', 43.669, -74.965);
INSERT INTO clubevents VALUES ('Poker Run', 'Old Forge Snowmobile Club', '2027-01-15T10:00:00Z',
'Draw a card at five trailside stops; prizes at the clubhouse.', 'Old Forge Snowmobile Clubhouse', '10:00 AM', 43.7123, -74.9655);
