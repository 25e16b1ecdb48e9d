-- 005_totems (risk service): ClickHouse tables of its mappers.
SELECT 1;
