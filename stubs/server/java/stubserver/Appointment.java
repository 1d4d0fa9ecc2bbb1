/*
 * Replacement server: the hospital's appointment operations (预约挂号). get.php on main_url lists the
 * departments, a department's doctors (paged) and a doctor's visiting days with the slots still free;
 * the doctors' photos are served at the img_url named; MakeAppointmentInterface.php on
 * www.cms-host.example books a slot and gives a patient without an account a new one. Departments,
 * doctors and schedules: data/appointment.json; bookings are kept while it runs, accounts in
 * HealthCenter's store.
 */
package stubserver;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the appointment routes from the departments and doctors read from appointment.json on
 * each call, with bookings held in the in-memory BOOKED map. A slot's time_id joins the doctor id,
 * the day's index in the schedule and the time's index with hyphens, so doctor D1's second time on
 * the first day is D1-0-1. Both times and free build ids this way and hide any id already in
 * BOOKED. book is synchronized so the free check and the put happen together, and it takes the
 * doctor id from the part of time_id before the first hyphen. A doctor page covers indexes (page -
 * 1) * row up to page * row, so page 2 with 5 rows covers indexes 5 to 9.
 */
class Appointment {

    private static final String PHOTO = "/upload/doctor/";

    /** time_id of each booked slot, with the patient's name. */
    private static final Map<String, String> BOOKED = new ConcurrentHashMap<>();

    static void register() {
        ReplacementServer.route("/interface/hma/get.php", request -> {
            String part = request.param("part");
            if ("department_list".equals(part)) {
                return reply("共" + list("departments").size() + "个科室", 0, "departments", list("departments"));
            }
            if ("department_doctor_list".equals(part)) {
                return doctors(request);
            }
            return "doctor_outpatient_time".equals(part) ? times(request.param("doctor_id")) : null;
        });
        ReplacementServer.route(".png", request -> {
            String path = request.path;
            if (!path.startsWith(PHOTO) || doctor(path.substring(PHOTO.length(), path.length() - 4)) == null) {
                return null;
            }
            return Files.readAllBytes(ReplacementServer.data("appointment_doctor.png"));
        });
        // Bookings hand out accounts, so they are answered over https only.
        ReplacementServer.route("/interface/hma/MakeAppointmentInterface.php",
                request -> request.secure && "appointment_finish".equals(request.param("type")) ? book(request) : null);
    }

    private static String doctors(ReplacementServer.Request request) throws Exception {
        String department = request.param("apartment");
        int page = Integer.parseInt(request.param("page"));
        int row = Integer.parseInt(request.param("row"));
        if (department(department) == null) {
            return reply("没有该科室", 1, "data", new ArrayList<>());
        }
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> doctor : maps("doctors")) {
            if (department.equals(doctor.get("department"))) {
                found.add(doctor);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * row; i >= 0 && i < found.size() && i < page * row; i++) {
            @SuppressWarnings("unchecked")
            Map<String, Object> doctor = (Map<String, Object>) found.get(i);
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : new String[] {"doctor_id", "name", "position", "hospital", "adept"}) {
                out.put(key, doctor.get(key));
            }
            out.put("isEmpty", free(doctor).isEmpty() ? "1" : "0");
            out.put("img_url", "http://www.hma.example" + PHOTO + doctor.get("doctor_id") + ".png");
            rows.add(out);
        }
        return reply(department(department).get("name") + "共" + found.size() + "位医生", 0, "data", rows);
    }

    private static String times(String doctorId) throws Exception {
        Map<String, Object> doctor = doctor(doctorId);
        if (doctor == null) {
            return reply("没有该医生", 1, "data", new ArrayList<>());
        }
        List<Object> days = new ArrayList<>();
        int dayIndex = 0;
        for (Object item : (List<?>) doctor.get("schedule")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> day = (Map<String, Object>) item;
            Map<String, Object> out = new LinkedHashMap<>();
            for (String key : new String[] {"date", "week", "time_day", "price"}) {
                out.put(key, day.get(key));
            }
            List<Object> slots = new ArrayList<>();
            List<?> times = (List<?>) day.get("times");
            for (int i = 0; i < times.size(); i++) {
                String timeId = doctorId + "-" + dayIndex + "-" + i;
                if (!BOOKED.containsKey(timeId)) {
                    Map<String, Object> slot = new LinkedHashMap<>();
                    slot.put("time_id", timeId);
                    slot.put("time", times.get(i));
                    slots.add(slot);
                }
            }
            out.put("data", slots);
            days.add(out);
            dayIndex++;
        }
        return reply(doctor.get("name") + "的出诊时间", 0, "data", days);
    }

    /** The free slots of a doctor, as time_id -> [date, time]. */
    private static Map<String, String[]> free(Map<String, Object> doctor) {
        Map<String, String[]> free = new LinkedHashMap<>();
        int dayIndex = 0;
        for (Object item : (List<?>) doctor.get("schedule")) {
            Map<?, ?> day = (Map<?, ?>) item;
            List<?> times = (List<?>) day.get("times");
            for (int i = 0; i < times.size(); i++) {
                String timeId = doctor.get("doctor_id") + "-" + dayIndex + "-" + i;
                if (!BOOKED.containsKey(timeId)) {
                    free.put(timeId, new String[] {(String) day.get("date"), (String) times.get(i)});
                }
            }
            dayIndex++;
        }
        return free;
    }

    private static synchronized String book(ReplacementServer.Request request) throws Exception {
        String timeId = request.param("time_id");
        Map<String, Object> doctor = timeId == null ? null : doctor(timeId.split("-")[0]);
        String[] slot = doctor == null ? null : free(doctor).get(timeId);
        if (slot == null) {
            return reply("该时段已被预约或不存在，请重新选择", 2, "data", new HashMap<>());
        }
        String name = request.param("username");
        if (name == null || name.isEmpty() || !slot[0].equals(request.param("date"))) {
            return reply("预约信息不完整", 2, "data", new HashMap<>());
        }
        BOOKED.put(timeId, name);
        boolean isNew = !HealthCenter.known(request.param("user_id"));
        Map<String, Object> user = HealthCenter.account(request.param("user_id"));
        String msg = "预约成功：" + name + "，" + doctor.get("name") + " " + slot[0] + " " + slot[1];
        if (isNew) {
            msg += "。已为您创建账号" + user.get("account") + "，密码" + user.get("password");
        }
        return reply(msg, 0, "data", user);
    }

    private static String reply(String msg, int code, String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msg", msg);
        out.put("code", code);
        out.put(key, value);
        return Json.write(out);
    }

    private static Map<String, Object> department(String id) throws Exception {
        for (Map<String, Object> department : maps("departments")) {
            if (department.get("id").equals(id)) {
                return department;
            }
        }
        return null;
    }

    static Map<String, Object> doctor(String id) throws Exception {
        for (Map<String, Object> doctor : maps("doctors")) {
            if (doctor.get("doctor_id").equals(id)) {
                return doctor;
            }
        }
        return null;
    }

    private static List<?> list(String key) throws Exception {
        return (List<?>) Json.object(ReplacementServer.read("appointment.json")).get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(String key) throws Exception {
        return (List<Map<String, Object>>) list(key);
    }
}
