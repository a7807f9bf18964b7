-- waypoints.db as it ships in the main expansion file: table waypoints, a few real places.
CREATE TABLE waypoints (id INTEGER PRIMARY KEY, waypoint_name TEXT, waypoint_type INTEGER, waypoint_id TEXT, waypoint_longitude REAL, waypoint_latitude REAL, waypoint_elevation REAL, waypoint_country TEXT, data TEXT, waypoint_state TEXT, main_runway_orientation INTEGER, geoindex INTEGER, weight INTEGER);
INSERT INTO waypoints VALUES(1, 'GENEVA', 1, 'LSGG', 6.109, 46.2381, 1411, 'Switzerland', '', '', 50, 49146, 1);
INSERT INTO waypoints VALUES(2, 'ZURICH', 1, 'LSZH', 8.5555, 47.4582, 1416, 'Switzerland', '', '', 140, 49508, 1);
INSERT INTO waypoints VALUES(3, 'BERN BELP', 1, 'LSZB', 7.4971, 46.9141, 1674, 'Switzerland', '', '', 140, 49147, 1);
INSERT INTO waypoints VALUES(4, 'LAUSANNE BLECHERETTE', 1, 'LSGL', 6.6167, 46.5453, 2041, 'Switzerland', '', '', 170, 49146, 1);
INSERT INTO waypoints VALUES(5, 'SION', 1, 'LSGS', 7.3267, 46.2196, 1582, 'Switzerland', '', '', 250, 49147, 1);
INSERT INTO waypoints VALUES(6, 'BASEL MULHOUSE', 1, 'LFSB', 7.529, 47.5896, 885, 'France', '', '', 150, 49507, 1);
INSERT INTO waypoints VALUES(7, 'ANNECY MEYTHET', 1, 'LFLP', 6.1064, 45.9308, 1508, 'France', '', '', 40, 48786, 1);
INSERT INTO waypoints VALUES(8, 'LYON BRON', 1, 'LFLY', 4.9389, 45.7272, 659, 'France', '', '', 160, 48784, 1);
INSERT INTO waypoints VALUES(9, 'PASSEIRY', 2, 'PAS', 5.9886, 46.1672, 1400, 'Switzerland', '', '', 0, 49145, 0);
INSERT INTO waypoints VALUES(10, 'GENEVA VOR', 12, 'GVA', 6.1261, 46.2542, 1411, 'Switzerland', '', '', 0, 49146, 0);
INSERT INTO waypoints VALUES(11, 'FRIBOURG VOR', 14, 'FRI', 7.2239, 46.7772, 2120, 'Switzerland', '', '', 0, 49147, 0);
INSERT INTO waypoints VALUES(12, 'HOCHWALD VOR', 14, 'HOC', 7.6675, 47.4681, 3280, 'Switzerland', '', '', 0, 49507, 0);
INSERT INTO waypoints VALUES(13, 'BUSSY', 4, 'LSXY', 6.6, 46.55, 1800, 'Switzerland', '', '', 0, 49146, 0);
