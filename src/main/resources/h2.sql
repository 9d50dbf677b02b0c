CREATE TABLE IF NOT EXISTS person (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(100),
    age INT,
    salary DECIMAL(12, 2),
    birth_date DATE,
    created_at TIMESTAMP,
    active BOOLEAN,
    role VARCHAR(20),
    start_date DATE
);
