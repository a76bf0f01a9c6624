CREATE TABLE city( name VARCHAR );
INSERT INTO city VALUES ( 'Paris' ), ( 'Lyon' );
