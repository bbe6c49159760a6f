package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.enums.todo.EnumModifyTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSiteDAO;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.todo.TodoSiteBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.TodoCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TodoServiceBean extends AbstractParamServiceBean<TodoCompositeBean> {

    HashMap<Long, Set<EnumModifyTodo>> mModifyTodo = new HashMap<>();

    public TodoServiceBean(TodoCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {

        if (this.data != null) {

            Set<Long> todosIds = new HashSet<>();

      /*
        Todos
       */
            if (this.data.getTodos() != null && !this.data.getTodos().isEmpty()) {
                for (TodoBean todoBean : this.data.getTodos()) {
                    Todo todo = TodoDAO.getInstance().findById(todoBean.getId());
                    if (todo == null) {
                        todo = todoBean.create();
                    } else {


                        if (todoBean.isFrequencyUpdated(todo)) {
                            if (mModifyTodo.containsKey(todoBean.getId())) {
                                mModifyTodo.get(todoBean.getId()).add(EnumModifyTodo.FREQUENCY);
                            } else {
                                Set<EnumModifyTodo> set = new HashSet<>();
                                set.add(EnumModifyTodo.FREQUENCY);
                                mModifyTodo.put(todoBean.getId(), set);
                            }
                        }

                        if (todoBean.isActiveUpdated(todo)) {
                            if (mModifyTodo.containsKey(todoBean.getId())) {
                                mModifyTodo.get(todoBean.getId()).add(EnumModifyTodo.ACTIVE);
                            } else {
                                Set<EnumModifyTodo> set = new HashSet<>();
                                set.add(EnumModifyTodo.ACTIVE);
                                mModifyTodo.put(todoBean.getId(), set);
                            }
                        }


                        todosIds.add(todoBean.getId());
                        todo = todoBean.update(todo);
                    }
                    TodoDAO.getInstance().createOrUpdate(todo);
                }
            }


      /*
        TodoProfiles
       */
            if (this.data.getTodoProfiles() != null && !this.data.getTodoProfiles().isEmpty()) {
                for (TodoProfileBean profileBean : this.data.getTodoProfiles()) {
                    TodoProfile todoProfile = TodoProfileDAO.getInstance().findById(profileBean.getId());


                    if (todoProfile == null) {
                        todoProfile = profileBean.create();

                        if (!todosIds.isEmpty()) {
                            for (Long id : todosIds) {
                                if (profileBean.getTodo().equals(id)) {
                                    if (mModifyTodo.containsKey(profileBean.getTodo())) {
                                        mModifyTodo.get(profileBean.getTodo()).add(EnumModifyTodo.PROFILE);
                                    } else {
                                        Set<EnumModifyTodo> set = new HashSet<>();
                                        set.add(EnumModifyTodo.PROFILE);
                                        mModifyTodo.put(profileBean.getTodo(), set);
                                    }
                                }
                            }
                        }


                    } else {
                        if (profileBean.isActiveUpdated(todoProfile)) {
                            if (mModifyTodo.containsKey(profileBean.getTodo())) {
                                mModifyTodo.get(profileBean.getTodo()).add(EnumModifyTodo.PROFILE);
                            } else {
                                Set<EnumModifyTodo> set = new HashSet<>();
                                set.add(EnumModifyTodo.PROFILE);
                                mModifyTodo.put(profileBean.getTodo(), set);
                            }
                        }
                        todoProfile = profileBean.update(todoProfile);
                    }
                    TodoProfileDAO.getInstance().createOrUpdate(todoProfile);
                }
            }

      /*
        TodoSites
       */
            if (this.data.getTodoSites() != null && !this.data.getTodoSites().isEmpty()) {
                for (TodoSiteBean siteBean : this.data.getTodoSites()) {
                    TodoSite todoSite = TodoSiteDAO.getInstance().findById(siteBean.getId());

                    // A newly created site flags nothing; only an active-state change on an
                    // existing site is recorded.
                    if (todoSite == null) {
                        todoSite = siteBean.create();

                    } else {

                        if (siteBean.isActiveUpdated(todoSite)) {
                            if (mModifyTodo.containsKey(siteBean.getTodo())) {
                                mModifyTodo.get(siteBean.getTodo()).add(EnumModifyTodo.SITE);
                            } else {
                                Set<EnumModifyTodo> set = new HashSet<>();
                                set.add(EnumModifyTodo.SITE);
                                mModifyTodo.put(siteBean.getTodo(), set);
                            }
                        }


                        todoSite = siteBean.update(todoSite);
                    }
                    TodoSiteDAO.getInstance().createOrUpdate(todoSite);
                }
            }

      /*
        TodoSections
       */
            if (this.data.getTodoSections() != null && !this.data.getTodoSections().isEmpty()) {
                for (TodoSectionBean sectionBean : this.data.getTodoSections()) {
                    TodoSection todoSection = TodoSectionDAO.getInstance().findById(sectionBean.getId());

                    if (todoSection == null) {
                        todoSection = sectionBean.create();

                        if (!todosIds.isEmpty()) {
                            for (Long id : todosIds) {
                                if (sectionBean.getTodo().equals(id)) {
                                    if (mModifyTodo.containsKey(sectionBean.getTodo())) {
                                        mModifyTodo.get(sectionBean.getTodo()).add(EnumModifyTodo.SECTION);
                                    } else {
                                        Set<EnumModifyTodo> set = new HashSet<>();
                                        set.add(EnumModifyTodo.SECTION);
                                        mModifyTodo.put(sectionBean.getTodo(), set);
                                    }
                                }
                            }
                        }


                    } else {

                        // An existing section flags SECTION only when its active state changes.
                        if (sectionBean.isActiveUpdated(todoSection)) {
                            if (mModifyTodo.containsKey(sectionBean.getTodo())) {
                                mModifyTodo.get(sectionBean.getTodo()).add(EnumModifyTodo.SECTION);
                            } else {
                                Set<EnumModifyTodo> set = new HashSet<>();
                                set.add(EnumModifyTodo.SECTION);
                                mModifyTodo.put(sectionBean.getTodo(), set);
                            }
                        }

                        todoSection = sectionBean.update(todoSection);
                    }
                    TodoSectionDAO.getInstance().createOrUpdate(todoSection);
                }
            }
        }
    }

    @Override
    public void executeAfterSave() throws PlatformException {

        if (initOrUpdateBean != null
                && initOrUpdateBean.isInit() == false
                && this.data != null
                && ((this.data.getTodos() != null && !this.data.getTodos().isEmpty())
                || (this.data.getTodoProfiles() != null && !this.data.getTodoProfiles().isEmpty())
                || (this.data.getTodoSites() != null && !this.data.getTodoSites().isEmpty())
                || (this.data.getTodoSections() != null && !this.data.getTodoSections().isEmpty()))) {
            EezyTraceApplication.getInstance().stopTodoIntentService();
            EezyTraceApplication.getInstance().startTodoService(mModifyTodo);
        }

    }
}
