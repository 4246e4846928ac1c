/*
 * Learning scores for NoahScore, kept in /tmp/noahscore.dat.
 *
 * Layout: a 32-byte head, bytes 0-7 "NPSCORE", bytes 8-15 "NP2600", bytes 20-23 the item count
 * less one as decimal digits (units first); then 40-byte items: the app's name (28 bytes, padded
 * with zeros), its total, its score of the day and that day (yyyymmdd), each a native int.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DATAFILE  "/tmp/noahscore.dat"
#define HEAD_SIZE 32
#define ITEM_SIZE 40
#define NAME_SIZE 28
#define MAX_ITEMS 10000

typedef struct {
	char name[NAME_SIZE];
	int total;
	int today;
	int day;
} Item;

static int item_count;
static Item items[MAX_ITEMS];

static int Today(void)
{
	time_t now = time(NULL);
	struct tm *t = localtime(&now);
	return (t->tm_year + 1900) * 10000 + (t->tm_mon + 1) * 100 + t->tm_mday;
}

static void Load(void)
{
	unsigned char head[HEAD_SIZE];
	FILE *fp = fopen(DATAFILE, "rb");

	item_count = 0;
	if (fp == NULL) {
		return;
	}
	if (fread(head, 1, HEAD_SIZE, fp) == HEAD_SIZE && memcmp(head, "NPSCORE", 7) == 0) {
		int n = head[20] + 10 * head[21] + 100 * head[22] + 1000 * head[23] + 1;
		item_count = (int)fread(items, ITEM_SIZE, n, fp);
	}
	fclose(fp);
}

static int Save(void)
{
	unsigned char head[HEAD_SIZE] = {0};
	int n = item_count - 1;
	int ok;
	FILE *fp = fopen(DATAFILE, "wb");

	if (fp == NULL) {
		return -1;
	}
	memcpy(head, "NPSCORE", 7);
	memcpy(head + 8, "NP2600", 6);
	head[20] = n % 10;
	head[21] = n / 10 % 10;
	head[22] = n / 100 % 10;
	head[23] = n / 1000;
	ok = fwrite(head, 1, HEAD_SIZE, fp) == HEAD_SIZE
		&& fwrite(items, ITEM_SIZE, item_count, fp) == (size_t)item_count;
	return (fclose(fp) == 0 && ok) ? 0 : -1;
}

/* Copies the app's name from the Java bytes, zero-padded; -1 when it is empty or too long. */
static int GetName(JNIEnv *env, jbyteArray app, char name[NAME_SIZE])
{
	int len = app == NULL ? 0 : (*env)->GetArrayLength(env, app);

	if (len <= 0 || len > NAME_SIZE) {
		return -1;
	}
	memset(name, 0, NAME_SIZE);
	(*env)->GetByteArrayRegion(env, app, 0, len, (jbyte *)name);
	return 0;
}

/* Loads the file and returns the named app's item, or NULL. */
static Item *Find(const char name[NAME_SIZE])
{
	int i;

	Load();
	for (i = 0; i < item_count; i++) {
		if (memcmp(items[i].name, name, NAME_SIZE) == 0) {
			return &items[i];
		}
	}
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_dortevio_application_noahscore_NoahScore_Jni_1NH_1NC_1Add(
	JNIEnv *env, jobject obj, jbyteArray app, jint score)
{
	char name[NAME_SIZE];
	int today = Today();
	Item *item;

	if (GetName(env, app, name) != 0) {
		return -1;
	}
	item = Find(name);
	if (item == NULL) {
		if (item_count >= MAX_ITEMS) {
			return -1;
		}
		item = &items[item_count++];
		memset(item, 0, sizeof(Item));
		memcpy(item->name, name, NAME_SIZE);
	}
	if (item->day != today) {
		item->day = today;
		item->today = 0;
	}
	item->total += score;
	item->today += score;
	return Save();
}

JNIEXPORT jint JNICALL Java_com_dortevio_application_noahscore_NoahScore_Jni_1NH_1NC_1GetAppTotal(
	JNIEnv *env, jobject obj, jbyteArray app)
{
	char name[NAME_SIZE];
	Item *item = GetName(env, app, name) == 0 ? Find(name) : NULL;

	return item == NULL ? 0 : item->total;
}

JNIEXPORT jint JNICALL Java_com_dortevio_application_noahscore_NoahScore_Jni_1NH_1NC_1GetAppTotalOfToday(
	JNIEnv *env, jobject obj, jbyteArray app)
{
	char name[NAME_SIZE];
	Item *item = GetName(env, app, name) == 0 ? Find(name) : NULL;

	return (item == NULL || item->day != Today()) ? 0 : item->today;
}

JNIEXPORT jint JNICALL Java_com_dortevio_application_noahscore_NoahScore_Jni_1NH_1NC_1GetAllTotal(
	JNIEnv *env, jobject obj)
{
	int i, sum = 0;

	Load();
	for (i = 0; i < item_count; i++) {
		sum += items[i].total;
	}
	return sum;
}

JNIEXPORT jint JNICALL Java_com_dortevio_application_noahscore_NoahScore_Jni_1NH_1NC_1GetAllTotalOfToday(
	JNIEnv *env, jobject obj)
{
	int i, sum = 0, today = Today();

	Load();
	for (i = 0; i < item_count; i++) {
		if (items[i].day == today) {
			sum += items[i].today;
		}
	}
	return sum;
}
