"""Writes src/main/assets/solargermi.db.sqlite: a row for every 0.1-degree point of India's box.
Each month is the mean daily extraterrestrial irradiation on a horizontal surface (kWh/m2/day)
on the month's mean day (Duffie and Beckman); Annual is the mean of the twelve."""
import math, os, sqlite3

MONTHS = ['January', 'February', 'March', 'April', 'May', 'June', 'July', 'August',
          'September', 'October', 'November', 'December']
MEAN_DAYS = [17, 47, 75, 105, 135, 162, 198, 228, 258, 288, 318, 344]
GSC = 1367.0  # W/m2


def h0(lat, n):
    phi = math.radians(lat)
    dec = math.radians(23.45 * math.sin(math.radians(360 * (284 + n) / 365)))
    ws = math.acos(-math.tan(phi) * math.tan(dec))
    j = 24 * 3600 * GSC / math.pi * (1 + 0.033 * math.cos(math.radians(360 * n / 365))) * (
        math.cos(phi) * math.cos(dec) * math.sin(ws) + ws * math.sin(phi) * math.sin(dec))
    return j / 3.6e6


path = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'solargermi.db.sqlite')
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute('CREATE TABLE solargermi (Latitude REAL, Longitude REAL, '
           + ', '.join(m + ' REAL' for m in MONTHS) + ', Annual REAL)')
for i in range(60, 371):
    months = [round(h0(i / 10, n), 2) for n in MEAN_DAYS]
    row = months + [round(sum(months) / 12, 2)]
    db.executemany('INSERT INTO solargermi VALUES (' + ', '.join('?' * 15) + ')',
                   [[i / 10, k / 10] + row for k in range(680, 981)])
db.commit()
db.execute('VACUUM')
db.close()
